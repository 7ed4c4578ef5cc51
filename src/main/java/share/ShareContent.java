/*
 * Holds the fields of one share request, filled in through the nested builder. Each builder string
 * starts as the NULL_MARKER sentinel, so isSet can tell a field that was never touched from one
 * set to null or to text. Each builder boolean starts false, and the mark methods can only turn it
 * on. build() passes the builder to the builder constructor, which copies every field through the
 * builder's static getters. create() therefore yields an instance with all defaults: flags false
 * and strings equal to the marker.
 */
package share;

import androidx.annotation.Nullable;

public final class ShareContent {
    public String packageName;
    public String targetUrl;
    public String text;
    public String imagePath;
    public String title;
    public String extra;
    public boolean enabled;
    public boolean skipConfirm;
    public boolean localOnly;
    public boolean requireInstalled;
    public boolean fromNotification;
    // Placeholder held by string values that were never set.
    public static final String NULL_MARKER = "__NULL__";

    /**
     * Unlike create(), this leaves every string null, not NULL_MARKER, so isSet reports each of
     * them as set.
     */
    public ShareContent() {
    }
    public static ShareContent create() {
        return new ShareContentBuilder().build();
    }
    /**
     * Compares by value against the marker, so isSet(null) is true, because an explicitly passed
     * null counts as set. Only the exact marker text returns false.
     */
    public static boolean isSet(String str) {
        return !NULL_MARKER.equals(str);
    }
    public String getPackageName() {
        return packageName;
    }
    @Nullable
    public String getTargetUrl() {
        return targetUrl;
    }
    public String getText() {
        return text;
    }
    public String getImagePath() {
        return imagePath;
    }
    @Nullable
    public String getTitle() {
        return title;
    }
    public String getExtra() {
        return extra;
    }
    public boolean isEnabled() {
        return enabled;
    }
    public boolean isSkipConfirm() {
        return skipConfirm;
    }
    public boolean isLocalOnly() {
        return localOnly;
    }
    public boolean isRequireInstalled() {
        return requireInstalled;
    }
    public boolean isFromNotification() {
        return fromNotification;
    }
    /**
     * Copies all eleven builder values at construction. Later changes to the builder do not reach
     * this instance, though a builder can be reused to build further instances.
     */
    public ShareContent(ShareContentBuilder builder) {
        enabled = ShareContentBuilder.getEnabled(builder);
        title = ShareContentBuilder.getTitle(builder);
        targetUrl = ShareContentBuilder.getTargetUrl(builder);
        skipConfirm = ShareContentBuilder.getSkipConfirm(builder);
        text = ShareContentBuilder.getText(builder);
        localOnly = ShareContentBuilder.getLocalOnly(builder);
        imagePath = ShareContentBuilder.getImagePath(builder);
        packageName = ShareContentBuilder.getPackageName(builder);
        extra = ShareContentBuilder.getExtra(builder);
        requireInstalled = ShareContentBuilder.getRequireInstalled(builder);
        fromNotification = ShareContentBuilder.getFromNotification(builder);
    }
    public static class ShareContentBuilder {
        public boolean enabled = false;
        /**
         * These literal defaults must stay equal to NULL_MARKER, or isSet will report unset
         * builder fields as set.
         */
        public String title = "__NULL__";
        public String targetUrl = "__NULL__";
        public boolean skipConfirm = false;
        public String text = "__NULL__";
        public boolean localOnly = false;
        public String imagePath = "__NULL__";
        public String packageName = "__NULL__";
        public String extra = "__NULL__";
        public boolean requireInstalled = false;
        public boolean fromNotification = false;
        /**
         * The static getters give the content constructor one accessor per builder field. The
         * fields are public, so they can also be read directly.
         */
        public static boolean getEnabled(ShareContentBuilder builder) {
            return builder.enabled;
        }
        public static String getTitle(ShareContentBuilder builder) {
            return builder.title;
        }
        public static String getTargetUrl(ShareContentBuilder builder) {
            return builder.targetUrl;
        }
        public static boolean getSkipConfirm(ShareContentBuilder builder) {
            return builder.skipConfirm;
        }
        public static String getText(ShareContentBuilder builder) {
            return builder.text;
        }
        public static boolean getLocalOnly(ShareContentBuilder builder) {
            return builder.localOnly;
        }
        public static String getImagePath(ShareContentBuilder builder) {
            return builder.imagePath;
        }
        public static String getPackageName(ShareContentBuilder builder) {
            return builder.packageName;
        }
        public static String getExtra(ShareContentBuilder builder) {
            return builder.extra;
        }
        public static boolean getRequireInstalled(ShareContentBuilder builder) {
            return builder.requireInstalled;
        }
        public static boolean getFromNotification(ShareContentBuilder builder) {
            return builder.fromNotification;
        }
        public ShareContentBuilder() {
        }
        public ShareContentBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }
        /**
         * The setters accept null and store it as is, which replaces the marker. An explicit null
         * is then reported as set.
         */
        public ShareContentBuilder setPackageName(@Nullable String str) {
            packageName = str;
            return this;
        }
        public ShareContent build() {
            return new ShareContent(this);
        }
        public ShareContentBuilder setTargetUrl(@Nullable String str) {
            targetUrl = str;
            return this;
        }
        public ShareContentBuilder setText(@Nullable String str) {
            text = str;
            return this;
        }
        /**
         * The mark methods only set their flag to true. The builder has no way to turn a flag back
         * off except by writing the public field.
         */
        public ShareContentBuilder markSkipConfirm() {
            skipConfirm = true;
            return this;
        }
        public ShareContentBuilder setImagePath(@Nullable String str) {
            imagePath = str;
            return this;
        }
        public ShareContentBuilder markLocalOnly() {
            localOnly = true;
            return this;
        }
        public ShareContentBuilder setTitle(@Nullable String str) {
            title = str;
            return this;
        }
        public ShareContentBuilder setExtra(@Nullable String str) {
            extra = str;
            return this;
        }
        public ShareContentBuilder markRequireInstalled() {
            requireInstalled = true;
            return this;
        }
        public ShareContentBuilder markFromNotification() {
            fromNotification = true;
            return this;
        }
    }
}
