/*
 * Shared constants: default timeouts, size units, small named integers, time spans in
 * milliseconds, logger names, repository folder and file names, temporary folder names and
 * error-text markers. Values built from method calls, such as IMPLEMENTATION_VERSION, the spans
 * derived from TimeUnit, NEED_TO_REMOVE_DIFF_BASE and TMP_DIR, are computed once when the class
 * initializes, the last two through StringUtils.
 */
package com.company.product.util;

import lombok.experimental.UtilityClass;

import java.util.concurrent.TimeUnit;

@UtilityClass
public final class Constants {

	/**
	 * Implementation version of this package
	 */
	public static final String IMPLEMENTATION_VERSION = Constants.class.getPackage().getImplementationVersion();

	/**
	 * Default connect timeout
	 */
	public static final int DEFAULT_CONNECT_TIMEOUT = 3_000;

	/**
	 * Default read timeout
	 */
	public static final int DEFAULT_READ_TIMEOUT = 3_000;

	/**
	 * Default write timeout
	 */
	public static final int DEFAULT_WRITE_TIMEOUT = 3_000;

	/**
	 * Maximum transporter progress value
	 */
	public static final int MAX_TRANSPORTER_PROGRESS_VALUE = 10_000;

	/**
	 * Upload size limit for an Office365 account
	 */
	public static final int OFFICE365_UPLOAD_LIMIT_SIZE = 15_728_640;

	/**
	 * Upload limit period for an Office365 account
	 */
	public static final int OFFICE365_UPLOAD_LIMIT_PERIOD = 30;

	/**
	 * ArrayUtils.searchIndex returns this on a miss; it cannot collide with a real index, which is
	 * never negative.
	 */
	public static final int INDEX_NOT_FOUND = -1;

	public static final int BYTE = 1;
	/**
	 * Each unit is 1024 times the one before: KILOBYTE is 1,024 and MEGABYTE is 1,048,576.
	 */
	public static final int KILOBYTE = BYTE * 1024;
	public static final int MEGABYTE = KILOBYTE * 1024;
	/**
	 * The 1024L operand makes each product long; from TERABYTE on the values exceed the int range,
	 * and EXABYTE, 2^60, is still below Long.MAX_VALUE.
	 */
	public static final long GIGABYTE = MEGABYTE * 1024L;
	public static final long TERABYTE = GIGABYTE * 1024L;
	public static final long PETABYTE = TERABYTE * 1024L;
	public static final long EXABYTE = PETABYTE * 1024L;

	public static final int POSTGRE_SQL_MAX_INDEX_SIZE = 2_048;

	public static final int ONE = 1;

	public static final int TWO = 2;

	public static final int THREE = 3;

	public static final int FOUR = 4;

	public static final int FIVE = 5;

	public static final int TEN = 10;

	public static final int TWENTY = 20;

	public static final int THIRTY = 30;

	public static final int THIRTY_FIVE = 35;

	public static final int FIFTY = 50;

	public static final int ONE_HUNDRED = 100;

	public static final int TWO_HUNDRED = 200;

	public static final int FIVE_HUNDRED = 500;

	public static final int ONE_THOUSAND = 1_000;

	public static final int TEN_THOUSAND = 10_000;

	/**
	 * 20 × 1,048,576 = 20,971,520, with the 20L literal keeping the multiplication in long.
	 */
	public static final long UPLOAD_DRIVE_ITEM_SIZE = 20L * Constants.MEGABYTE;

	public static final long MILLISECOND = 1L;

	/**
	 * 60,000 ms; MAXIMUM_ONE_MINUTES_DELAY_IN_MILLISECOND below reaches the same 60,000 from 60
	 * seconds.
	 */
	public static final long MILLIS_IN_MINUTE = TimeUnit.MINUTES.toMillis(1L);

	public static final long MILLIS_IN_TEN_SECONDS = TimeUnit.SECONDS.toMillis(10L);

	public static final long MAXIMUM_ONE_MINUTES_DELAY_IN_MILLISECOND =
			TimeUnit.SECONDS.toMillis(60L);

	/**
	 * 10 × 60 seconds, which is 600,000 ms.
	 */
	public static final long EWS_MAXIMUM_DELAY_IN_MILLISECOND =
			TimeUnit.SECONDS.toMillis(10 * 60L);

	public static final long MILLIS_IN_HOUR = TimeUnit.HOURS.toMillis(1);

	/**
	 * 24 hours.
	 */
	public static final long HOUR_IN_DAY = TimeUnit.DAYS.toHours(1L);

	public static final long MILLIS_IN_DAY = TimeUnit.DAYS.toMillis(1L);

	/**
	 * Half of 86,400,000 ms, which is 43,200,000.
	 */
	public static final long MILLIS_IN_HALF_DAY = MILLIS_IN_DAY / 2L;

	public static final long SECONDS_IN_MINUTE = TimeUnit.MINUTES.toSeconds(1L);

	public static final long MILLIS_IN_SECOND = TimeUnit.SECONDS.toMillis(1L);

	public static final String IGNORED_EXCEPTIONS_LOGGER_NAME = "ignored_exceptions";

	public static final String ALL_HANDLER_ERRORS_LOGGER_NAME = "all_handler_errors";

	public static final String ALL_HANDLER_ACTIVITIES_LOGGER_NAME = "all_handler_activities";

	public static final String REPOSITORY_FIX_FILE_NAME = "fix.sql";

	public static final String REPOSITORY_LOCK_FILE_NAME = "nbr.lock";

	public static final String REPOSITORY_FOLDER_NAME = "AcmeArchive";

	public static final String REPOSITORY_BLOB_FOLDER_NAME = "nbr_blob";

	public static final String REPO_BLOB_FOLDER_NAME = "blobs";

	public static final String REPOSITORY_TABLESPACE_FOLDER_NAME = "pg_tblspc";

	public static final String BLOB_FILE_EXTENSION = ".blob";

	/**
	 * Gives "content.blob", so it changes with BLOB_FILE_EXTENSION.
	 */
	public static final String BLOB_FILE_NAME = "content" + BLOB_FILE_EXTENSION;

	/**
	 * StringUtils.uuid() is called once when the class initializes, so the suffix stays the same
	 * for the loaded class but does not appear in the source.
	 */
	public static final String NEED_TO_REMOVE_DIFF_BASE = "need-to-remove-diff-base_" + StringUtils.uuid();

	public static final String OUTLOOK_LOGGER_PREFIX = "outlook";

	public static final String OUTLOOK_OTHER_LOGGER_PREFIX = "outlook-other";

	public static final String ONE_DRIVE_LOGGER_PREFIX = "one-drive";

	public static final String SHARE_POINT_LOGGER_PREFIX = "share-point";

	public static final String SHARE_POINT_GROUP_LOGGER_PREFIX = "share-point-group";

	public static final String SHARE_POINT_PERSONAL_LOGGER_PREFIX = "share-point-personal";

	public static final String O365_GROUP_LOGGER_PREFIX = "office365-group";

	public static final String O365_TEAMS_LOGGER_PREFIX = "office365-teams";

	public static final String REPOSITORY_LOGGER_PREFIX = "repo";

	public static final int DELAY_BETWEEN_ATTEMPTS = 1;

	public static final int MAX_RETRY_COUNT_ATTEMPTS = 20;

	public static final int LONG_OFFER_DELAY = 5;
	public static final int SHORT_POLL_DELAY = 1;
	public static final int LONG_POLL_DELAY = 5;

	/**
	 * The string form of SHORT_POLL_DELAY, "1"; it follows any change to that constant.
	 */
	public static final String DEFAULT_RETRY_AFTER_SEC = String.valueOf(SHORT_POLL_DELAY);

	public static final int MAX_USER_NAME_LENGTH = 255;

	public static final String DEFAULT_CACHE_FOLDER_NAME = "tmp";

	public static final String DEFAULT_REST_FOLDER_NAME = "nbr_tmp";

	public static final String DEFAULT_REST_TEMP_FILE_PREFIX = "rest-";

	public static final String PREFIX_TEMP = "temp-";

	public static final String BEARER = "Bearer";

	/**
	 * DEFAULT_CACHE_FOLDER_NAME followed by StringUtils.SYSTEM_SEPARATOR, read when the class
	 * initializes.
	 */
	public static final String TMP_DIR = DEFAULT_CACHE_FOLDER_NAME + StringUtils.SYSTEM_SEPARATOR;

	public static final String SITE_HAS_THE_MAXIMUM_NUMBER_OF_SUBSITES = "This site has the maximum number of subsites.";

	public static final String NEW_SUBSITES_ARE_NOT_AVAILABLE_IN_THIS_SITE = "New subsites are not available in this site. Create a new site instead.";

	public static final String TRANSFER_CALLBACK_FUNCTION = "transferCallBackFunction";

	public static final String ERROR_SECRET_KEY_EXPIRED = "AADSTS7000222";

	public static final String ERROR_QUOTA_EXCEEDED = "ErrorQuotaExceeded";

	public static final String IDENTITY_ENCODING = "identity";

}
