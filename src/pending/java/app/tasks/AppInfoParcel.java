/*
 * Carries one app's measurement metadata as an immutable value and flattens it into an Android
 * Parcel. Either constructor fills every public final field. The second one also validates appId
 * and turns an empty gmpAppId into null. writeToParcel opens an object with
 * CoroutineBuilders.beginObject, writes each field under its own numeric id, and closes it with
 * finishObject using the header that beginObject returned. Reading back goes through the static
 * CREATOR, which Android looks up by that field name when unparceling.
 */
package app.tasks;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import checks.Checks;
import coroutines.CoroutineBuilders;
import parcelable.ParcelableBase;

import java.util.ArrayList;
import java.util.List;

public final class AppInfoParcel
extends ParcelableBase {
    /**
     * Android's Parcelable contract requires a public static field with this name. It is assigned
     * once in the static initializer below, so it is set before any instance can be read back.
     */
    public static final Parcelable.Creator<AppInfoParcel> CREATOR;
    /**
     * The second constructor checks this with Checks.checkString; the first stores it unchecked.
     */
    public final String appId;
    /**
     * Null rather than empty when built by the second constructor, because TextUtils.isEmpty
     * treats both null and "" as empty.
     */
    public final String gmpAppId;
    public final String appInstanceId;
    public final String firebaseInstanceId;
    public final long lastLoginTime;
    public final long lastLogoutTime;
    public final String appVersion;
    public final boolean measurementEnabled;
    public final boolean adsEnabled;
    public final long creationTimestamp;
    public final String countryCode;
    public final long sampleRate;
    public final int sampleCount;
    public final boolean analyticsEnabled;
    public final boolean debugEnabled;
    /**
     * Boxed so it can be null, unlike the other flags.
     */
    public final Boolean consentGranted;
    public final long trialStart;
    /**
     * A raw List. The first constructor accepts only an ArrayList, the second any List, and both
     * store the reference they are given.
     */
    public final List eventFilters;
    public final String userProperties;
    public final String rules;
    public final String configVersion;
    public final boolean optedOut;
    public final long batchSize;
    public final int retentionDays;
    public final String sourceName;
    public final int priority;
    public final long expiryTime;
    public final String regionCode;
    public final String platformName;
    public final long installTime;
    public final int serviceVersion;

    static {
        CREATOR = new AppInfoParcelCreator();
    }

    /**
     * Assigns every argument as given, with no validation or normalization. In this argument list
     * creationTimestamp comes after adsEnabled and eventFilters is an ArrayList. The other
     * constructor takes creationTimestamp fourth and accepts any List, and overload resolution
     * chooses between them by these differing types.
     */
    public AppInfoParcel(String appId, String gmpAppId, String appInstanceId, String firebaseInstanceId, long lastLoginTime, long lastLogoutTime, String appVersion, boolean measurementEnabled, boolean adsEnabled, long creationTimestamp, String countryCode, long sampleRate, int sampleCount, boolean analyticsEnabled, boolean debugEnabled, Boolean consentGranted, long trialStart, ArrayList eventFilters, String userProperties, String rules, String configVersion, boolean optedOut, long batchSize, int retentionDays, String sourceName, int priority, long expiryTime, String regionCode, String platformName, long installTime, int serviceVersion) {
        this.appId = appId;
        this.gmpAppId = gmpAppId;
        this.appInstanceId = appInstanceId;
        this.creationTimestamp = creationTimestamp;
        this.firebaseInstanceId = firebaseInstanceId;
        this.lastLoginTime = lastLoginTime;
        this.lastLogoutTime = lastLogoutTime;
        this.appVersion = appVersion;
        this.measurementEnabled = measurementEnabled;
        this.adsEnabled = adsEnabled;
        this.countryCode = countryCode;
        this.sampleRate = sampleRate;
        this.sampleCount = sampleCount;
        this.analyticsEnabled = analyticsEnabled;
        this.debugEnabled = debugEnabled;
        this.consentGranted = consentGranted;
        this.trialStart = trialStart;
        this.eventFilters = eventFilters;
        this.userProperties = userProperties;
        this.rules = rules;
        this.configVersion = configVersion;
        this.optedOut = optedOut;
        this.batchSize = batchSize;
        this.retentionDays = retentionDays;
        this.sourceName = sourceName;
        this.priority = priority;
        this.expiryTime = expiryTime;
        this.regionCode = regionCode;
        this.platformName = platformName;
        this.installTime = installTime;
        this.serviceVersion = serviceVersion;
    }

    /**
     * Checks appId before storing it, then maps an empty gmpAppId to null: both "" and null become
     * null, while "abc" is kept as is.
     */
    public AppInfoParcel(String appId, String gmpAppId, String appInstanceId, long creationTimestamp, String firebaseInstanceId, long lastLoginTime, long lastLogoutTime, String appVersion, boolean measurementEnabled, boolean adsEnabled, String countryCode, long sampleRate, int sampleCount, boolean analyticsEnabled, boolean debugEnabled, Boolean consentGranted, long trialStart, List eventFilters, String userProperties, String rules, String configVersion, boolean optedOut, long batchSize, int retentionDays, String sourceName, int priority, long expiryTime, String regionCode, String platformName, long installTime, int serviceVersion) {
        Checks.checkString(appId);
        this.appId = appId;
        this.gmpAppId = TextUtils.isEmpty(gmpAppId) ? null : gmpAppId;
        this.appInstanceId = appInstanceId;
        this.creationTimestamp = creationTimestamp;
        this.firebaseInstanceId = firebaseInstanceId;
        this.lastLoginTime = lastLoginTime;
        this.lastLogoutTime = lastLogoutTime;
        this.appVersion = appVersion;
        this.measurementEnabled = measurementEnabled;
        this.adsEnabled = adsEnabled;
        this.countryCode = countryCode;
        this.sampleRate = sampleRate;
        this.sampleCount = sampleCount;
        this.analyticsEnabled = analyticsEnabled;
        this.debugEnabled = debugEnabled;
        this.consentGranted = consentGranted;
        this.trialStart = trialStart;
        this.eventFilters = eventFilters;
        this.userProperties = userProperties;
        this.rules = rules;
        this.configVersion = configVersion;
        this.optedOut = optedOut;
        this.batchSize = batchSize;
        this.retentionDays = retentionDays;
        this.sourceName = sourceName;
        this.priority = priority;
        this.expiryTime = expiryTime;
        this.regionCode = regionCode;
        this.platformName = platformName;
        this.installTime = installTime;
        this.serviceVersion = serviceVersion;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Opens the enclosing object. The returned header must be passed to finishObject once
        // every field has been written.
        int header = CoroutineBuilders.beginObject(parcel, 20293);
        // Strings go through writeString with their field id. The ids start at 2 and skip some
        // numbers, and each id must stay fixed for any reader that is keyed on it.
        CoroutineBuilders.writeString(parcel, 2, this.appId);
        CoroutineBuilders.writeString(parcel, 3, this.gmpAppId);
        CoroutineBuilders.writeString(parcel, 4, this.appInstanceId);
        CoroutineBuilders.writeString(parcel, 5, this.firebaseInstanceId);
        // Each primitive field is written as a header of field id and byte size, followed by the
        // raw value: 8 bytes for a long, 4 for an int or a boolean.
        CoroutineBuilders.writeHeader(parcel, 6, 8);
        parcel.writeLong(this.lastLoginTime);
        CoroutineBuilders.writeHeader(parcel, 7, 8);
        parcel.writeLong(this.lastLogoutTime);
        CoroutineBuilders.writeString(parcel, 8, this.appVersion);
        CoroutineBuilders.writeHeader(parcel, 9, 4);
        // Booleans are encoded as int 1 for true and 0 for false. For example, measurementEnabled
        // false writes header (9, 4) and then 0.
        parcel.writeInt(this.measurementEnabled ? 1 : 0);
        CoroutineBuilders.writeHeader(parcel, 10, 4);
        parcel.writeInt(this.adsEnabled ? 1 : 0);
        CoroutineBuilders.writeHeader(parcel, 11, 8);
        parcel.writeLong(this.creationTimestamp);
        CoroutineBuilders.writeString(parcel, 12, this.countryCode);
        CoroutineBuilders.writeHeader(parcel, 14, 8);
        parcel.writeLong(this.sampleRate);
        CoroutineBuilders.writeHeader(parcel, 15, 4);
        parcel.writeInt(this.sampleCount);
        CoroutineBuilders.writeHeader(parcel, 16, 4);
        parcel.writeInt(this.analyticsEnabled ? 1 : 0);
        CoroutineBuilders.writeHeader(parcel, 18, 4);
        parcel.writeInt(this.debugEnabled ? 1 : 0);
        // When consentGranted is null, neither a header nor a value is written. Field 21 is then
        // absent from the object rather than false, which gives three states.
        if (this.consentGranted != null) {
            CoroutineBuilders.writeHeader(parcel, 21, 4);
            parcel.writeInt(this.consentGranted.booleanValue() ? 1 : 0);
        }
        CoroutineBuilders.writeHeader(parcel, 22, 8);
        parcel.writeLong(this.trialStart);
        // eventFilters goes through writeList under id 23 instead of a header followed by a raw
        // value.
        CoroutineBuilders.writeList(parcel, 23, this.eventFilters);
        CoroutineBuilders.writeString(parcel, 25, this.userProperties);
        CoroutineBuilders.writeString(parcel, 26, this.rules);
        CoroutineBuilders.writeString(parcel, 27, this.configVersion);
        CoroutineBuilders.writeHeader(parcel, 28, 4);
        parcel.writeInt(this.optedOut ? 1 : 0);
        CoroutineBuilders.writeHeader(parcel, 29, 8);
        parcel.writeLong(this.batchSize);
        CoroutineBuilders.writeHeader(parcel, 30, 4);
        parcel.writeInt(this.retentionDays);
        CoroutineBuilders.writeString(parcel, 31, this.sourceName);
        CoroutineBuilders.writeHeader(parcel, 32, 4);
        parcel.writeInt(this.priority);
        CoroutineBuilders.writeHeader(parcel, 34, 8);
        parcel.writeLong(this.expiryTime);
        CoroutineBuilders.writeString(parcel, 35, this.regionCode);
        CoroutineBuilders.writeString(parcel, 36, this.platformName);
        CoroutineBuilders.writeHeader(parcel, 37, 8);
        parcel.writeLong(this.installTime);
        CoroutineBuilders.writeHeader(parcel, 38, 4);
        parcel.writeInt(this.serviceVersion);
        // Completes the object started by beginObject, passing back the header it returned.
        CoroutineBuilders.finishObject(parcel, header);
    }
}
