/*
 * Wraps failures in one runtime exception whose id, ExceptionCode, description and option map live
 * in its Builder. Static factories send any Throwable or format pattern through
 * buildWithDescription, which matches the cause's message and the description against known texts
 * (disk full, server busy, subsite limits) to pick a protocol error id. Otherwise the Builder
 * formats the message and build derives a code from the cause's type. ignore logs repeated
 * throwables sparingly, counted by stack-text hash, and a static options consumer, when set, adds
 * entries to each new Builder.
 */
package com.company.product.exception;

import com.company.core.ApplicationContextProvider;
import com.company.product.util.CommonUtils;
import com.company.product.util.Constants;
import com.company.product.util.StringUtils;
import com.company.product.util.ThrowableUtils;
import com.nakivo.nbr.controller.remote.protocol.PrimaryProtocolExtender;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

import org.springframework.dao.DuplicateKeyException;

public final class CommonException extends RuntimeException {

    private static final int DEFAULT_ERROR_ID = -1;
    private static final long serialVersionUID = -3090986363363665229L;
    /**
     * One counter per stack-text hash; nothing in this class removes entries.
     */
    private static final ConcurrentMap<Integer, AtomicLong> HASH_COUNTERS = new ConcurrentHashMap<>();

    /**
     * Static and shared by every thread; run inside Builder.create for each new builder.
     */
    private static Consumer<Builder> optionsConsumer;

    /**
     * All getters read from this builder, and getOptions hands back its own mutable map.
     */
    private final Builder builder;


    public static void optionsConsumer(Consumer<Builder> optionsConsumer) {
        CommonException.optionsConsumer = optionsConsumer;
    }

    private CommonException(Builder builder) {
        super(builder.message, builder.cause);
        this.builder = builder;
    }

    public int getId() {
        return builder.id;
    }

    public ExceptionCode getCode() {
        return builder.code;
    }

    public Map<String, Object> getOptions() {
        return builder.options;
    }

    public String getDescription() {
        return CommonUtils.valueOrEmpty(builder.description);
    }

    public static CommonException.Builder newBuilder() {
        return Builder.create();
    }

    /**
     * Returns the same instance when th is already a CommonException, so its id, code and options
     * are kept.
     */
    public static CommonException cast(Throwable th) {
        if (th instanceof CommonException) {
            return ((CommonException) th);
        }
        return build(th);
    }

    /**
     * OutOfMemoryError gets a fixed message and code; anything else keeps its own message as
     * written, with no formatting.
     */
    public static CommonException build(Throwable th) {
        if(th instanceof OutOfMemoryError) {
            String errorMessage = "Not enough available RAM to run operation. Please increase available RAM (max.heap.size.megabyte) for Java Transporter, or decrease count of parallel jobs.";
            return Builder.create()
                    .setId(PrimaryProtocolExtender.ErrorCode.GENERIC.getCode())
                    .setCode(ExceptionCode.OUT_OF_MEMORY)
                    .setMessage(errorMessage)
                    .setDescription(errorMessage)
                    .setCause(th)
                    .build();
        }
        // If th's message is null, setMessage ignores it and the exception message stays empty.
        return build(th, th.getMessage());
    }

    public static void ignore(Throwable th) {
        // Any failure inside, logging included, is swallowed, so ignore never throws.
        try {
            CommonException ex = cast(th);
            int hash = ThrowableUtils.stackToString(ex).hashCode();
            AtomicLong counter = HASH_COUNTERS.get(hash);
            if (Objects.isNull(counter)) {
                counter = new AtomicLong(0);
                HASH_COUNTERS.put(hash, counter);
            }
            // The first occurrence (counter 0) logs an error with the stack; later ones log only
            // when the new count is a multiple of 100, e.g. on the 100th call getAndIncrement
            // returns 99, get returns 100 and an info line is written.
            if (counter.getAndIncrement() > 0) {
                if (counter.get() % 100 == 0) {
                    ApplicationContextProvider.getIgnoredExceptionsLogger().info("{}[{}] happened {} times", ex.getMessage(), hash, counter.get());
                }
            } else {
                ApplicationContextProvider.getIgnoredExceptionsLogger().error(String.format("%s[%s]", ex.getMessage(), hash), ex);
            }
        }
        catch (Throwable e) {}
    }

    public static CommonException unimplemented() {
        // setMessage appends a period, giving "Unimplemented.".
        return build("Unimplemented");
    }

    public static CommonException unsupported(Object...objects) {
        // String.format uses only the first object; with no objects the pattern is not formatted
        // and the message is "Unsupported: %s.".
        return build("Unsupported: %s", objects);
    }

    public static CommonException buildWithDescription(String description, String pattern, Object...objects) {
        return buildWithDescription(null, description, pattern, objects);
    }

    public static CommonException buildWithDescription(Throwable th, String description, String pattern, Object...objects) {

        Builder builder = Builder.create();
        // Copies the wrapped exception's code; for OUT_OF_MEMORY or INSUFFICIENT_PERMISSIONS its
        // description replaces the one passed in.
        if (th instanceof CommonException) {
            CommonException ex = ((CommonException)th);
            builder.setCode(ex.getCode());
            if (Objects.equals(ex.getCode(), ExceptionCode.OUT_OF_MEMORY) || Objects.equals(ex.getCode(), ExceptionCode.INSUFFICIENT_PERMISSIONS)) {
                description = ex.getDescription();
            }
        }

        if (th instanceof IOException) {
            String errorMessage = CommonUtils.valueOrEmpty(th.getMessage());
            // This match is case-sensitive; the early return sets neither cause nor description,
            // so codeReason sees no cause and the code stays DEFAULT unless copied above.
            if (errorMessage.contains("not enough space on the disk") || errorMessage.contains("No space left on device")) {
                return builder
                        .setMessage(th.getMessage())
                        .setId(PrimaryProtocolExtender.ErrorCode.BACKUP_REPOSITORY_NO_SPACE.getCode())
                        .build();
            }
        } else if (Objects.nonNull(th)){
            // Lower-cased first, so a message such as "Please Try Again Later" matches.
            String errorMessage = CommonUtils.valueOrEmpty(th.getMessage()).toLowerCase();
            if (errorMessage.contains("the server cannot service this request right now") ||
                    errorMessage.contains("try again later")) {
                    return builder.setMessage(pattern, objects)
                            .setDescription(description)
                            .setCause(th)
                            .setId(PrimaryProtocolExtender.ErrorCode.MS_EWS_TRY_AGAIN_LATER.getCode())
                            .setCode(ExceptionCode.MS_EWS_TRY_AGAIN_LATER)
                            .build();
            }
        }
        if (Objects.nonNull(description)) {
            // These returns use the description itself as the message and set no cause.
            if(description.contains("New subsites are not available in this site. Create a new site instead.")) {
                return builder
                    .setMessage(description)
                    .setId(PrimaryProtocolExtender.ErrorCode.NEW_SUBSITES_ARE_NOT_AVAILABLE_IN_THIS_SITE.getCode())
                    .build();
            }
            if(description.contains("This site has the maximum number of subsites.")) {
                return builder
                    .setMessage(description)
                    .setId(PrimaryProtocolExtender.ErrorCode.SITE_HAS_THE_MAXIMUM_NUMBER_OF_SUBSITES.getCode())
                    .build();
            }
        }
        // Message is set before the cause, so setCause does not overwrite it, and an explicit id
        // is still -1 here, letting setCause inherit a CommonException cause's id.
        return builder.setMessage(pattern, objects)
                .setDescription(description)
                .setCause(th)
                .build();

    }

    public static CommonException build(String pattern, Object...objects) {
        return  buildWithDescription(null, pattern, objects);
    }

    public static CommonException build(Throwable th, String pattern, Object...objects) {
        return buildWithDescription(th, null, pattern, objects);
    }

    public static final class Builder {

        /**
         * -1 marks an id not yet set; setCause only copies a CommonException cause's id while it
         * is still -1.
         */
        private int id = DEFAULT_ERROR_ID;
        private Throwable cause = null;
        private String message = "";
        /**
         * codeReason only derives a code from the cause while this is still DEFAULT.
         */
        private ExceptionCode code = ExceptionCode.DEFAULT;
        private String description;
        private final Map<String, Object> options = new HashMap<>();

        private Builder() { /* Only internal creation */}

        public Builder setId(int id) {
            this.id = id;
            return this;
        }

        /**
         * A null code is ignored, keeping the current one.
         */
        public Builder setCode(ExceptionCode code) {
            if (Objects.nonNull(code)) {
                this.code = code;
            }
            return this;
        }

        public Builder setOption(String key, Object value) {
            this.options.put(key, value);
            return this;
        }

        /**
         * Order matters: a message set earlier is kept, and an id set earlier is not replaced by
         * the cause's id.
         */
        public Builder setCause(Throwable cause) {
            if (Objects.nonNull(cause)) {
                Throwable th = ThrowableUtils.getReason(cause);
                this.setOption("cause", th.getClass().getName());
                if (StringUtils.notEmpty(th.getLocalizedMessage())) {
                    this.setOption("cause-message", th.getLocalizedMessage());
                }
                this.cause = cause;

                if (StringUtils.isEmpty(this.message)) {
                    this.setMessage(cause.getMessage());
                }

                if (cause instanceof CommonException && Objects.equals(this.id, DEFAULT_ERROR_ID)) {
                    this.setId(((CommonException) cause).getId());
                }
            }
            return this;
        }

        public Builder setMessage(String pattern, Object...objects) {

            if (Objects.nonNull(pattern)) {
                String message = pattern;
                // Both "{}" and "%s" placeholders work, but only when objects are given; e.g.
                // setMessage("Failed {} of {}", 2, 5) becomes "Failed 2 of 5.".
                if (pattern.contains("{}") && objects.length > 0) {
                    pattern = pattern.replace("{}", "%s");
                }
                if (pattern.contains("%s") && objects.length > 0) {
                    message = String.format(pattern, objects);
                }

                message = StringUtils.correctSpace(message);

                // A period is appended unless the text ends with ".", "?" or "!", e.g. "Disk full"
                // becomes "Disk full." while "Done!" is unchanged; an empty message stays empty.
                if (!StringUtils.isEmpty(message)) {
                    String lastCharacter = StringUtils.asString(message.charAt(message.length() - 1));
                    switch (lastCharacter) {
                        case ".":
                        case "?":
                        case "!":
                            break;
                        default:
                            message += ".";
                    }
                }

                this.message = message;
            }

            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        /**
         * Private, so every builder comes from here.
         */
        private static Builder create() {
            Builder builder = new Builder();
            if (Objects.nonNull(optionsConsumer)) {
                ThrowableUtils.silentlyContinue(() -> optionsConsumer.accept(builder), null);
            }
            // Set after the consumer runs, so these two keys overwrite any the consumer put.
            return builder.setOption("uniq-id", StringUtils.uuid())
                    .setOption("version", Constants.IMPLEMENTATION_VERSION);
        }

        public CommonException build() {
            // Each build call wraps this same builder, so exceptions built from one builder share
            // its option map.
            return build(Collections.emptyMap());
        }

        public CommonException build(Map<String, Object> options) {
            // Caller options are applied after the code is chosen and overwrite same-named keys,
            // including "uniq-id" and "version".
            this.setCode(codeReason());
            for(Map.Entry<String, Object> entry : options.entrySet())
                this.setOption(entry.getKey(), entry.getValue());
            return new CommonException(this);
        }

        /**
         * Only the direct cause's type is tested, not nested causes; e.g. a FileNotFoundException
         * cause with code DEFAULT yields IO.
         */
        private ExceptionCode codeReason() {

            if (Objects.isNull(cause)) {
                return this.code;
            }

            if (!Objects.equals(ExceptionCode.DEFAULT, code)) {
                return this.code;
            }

            if (cause instanceof ReflectiveOperationException) {
                return ExceptionCode.REFLECTION;
            }

            // UnsupportedEncodingException extends IOException, so this test must stay before the
            // IOException one or it would yield IO.
            if (cause instanceof UnsupportedEncodingException) {
                return ExceptionCode.UNSUPPORTED_ENCODING;
            }

            if (cause instanceof ParseException) {
                return ExceptionCode.PARSE;
            }

            if (cause instanceof IOException) {
                return ExceptionCode.IO;
            }

            if (cause instanceof InterruptedException) {
                return ExceptionCode.INTERRUPTED;
            }

            if (cause instanceof DuplicateKeyException) {
                return ExceptionCode.DUPLICATE_KEY;
            }

            if (cause instanceof SQLException) {
                return ExceptionCode.SQL;
            }

            if (cause instanceof NullPointerException) {
                return ExceptionCode.INTERNAL;
            }
            // Reached only when code is still DEFAULT, so unmatched causes keep DEFAULT.
            return this.code;
        }
    }

}
