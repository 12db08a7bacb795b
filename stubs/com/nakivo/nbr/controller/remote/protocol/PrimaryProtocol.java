package com.nakivo.nbr.controller.remote.protocol;

/**
 * Stand-in for the remote-protocol class of the larger program, which can't be had here: only the
 * run states that core/util/LoggerUtils.renameLogFile reads.
 */
public final class PrimaryProtocol {

    private PrimaryProtocol() {
    }

    public static final class Status {

        private Status() {
        }

        public enum State {
            COMPLETED,
            CANCELLED,
            FAILED
        }
    }
}
