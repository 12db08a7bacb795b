package com.nakivo.nbr.controller.remote.protocol;

/**
 * Stand-in for the remote-protocol class of the larger program, which can't be had here: only the
 * error codes whose ids CommonException records.
 */
public final class PrimaryProtocolExtender {

    private PrimaryProtocolExtender() {
    }

    public enum ErrorCode {
        GENERIC(1),
        BACKUP_REPOSITORY_NO_SPACE(2),
        MS_EWS_TRY_AGAIN_LATER(3),
        NEW_SUBSITES_ARE_NOT_AVAILABLE_IN_THIS_SITE(4),
        SITE_HAS_THE_MAXIMUM_NUMBER_OF_SUBSITES(5);

        private final int code;

        ErrorCode(final int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
