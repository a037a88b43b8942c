// Part of the stand-in for the store's server (the real one can't be had here): log-in, the
// app-version check and the push-device registrations of a site.
package com.dorvevia.bizweb.stubserver;

import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.Locale;

public final class AccountActions {
    private AccountActions() {
    }

    public static void register() {
        StoreServer.register("user/Login", AccountActions::login);
        StoreServer.register("MobileDevice/CheckAppVersion", AccountActions::checkAppVersion);
        StoreServer.register("MobileDevice/Registration", AccountActions::registerDevice);
        StoreServer.register("MobileDevice/Remove", AccountActions::removeDevice);
    }

    /** LoginParam (Domain, Username, Password) -> LoginResponse (SiteId, UserId, Token, Checksum). */
    static Object login(StoreData.Site none, JsonObject param) throws StoreError {
        String domain = domainOf(ContactActions.string(param, "Domain"));
        String userName = ContactActions.string(param, "Username");
        String password = ContactActions.string(param, "Password");
        for (StoreData.Site site : StoreServer.data().sites()) {
            if (domainOf(site.domain).equals(domain) && site.userName.equalsIgnoreCase(userName)
                    && site.password.equals(password)) {
                JsonObject result = new JsonObject();
                result.addProperty("ErrorCode", 0);
                result.addProperty("SiteId", site.siteId);
                result.addProperty("UserId", site.userId);
                result.addProperty("Token", site.token);
                result.addProperty("Checksum", site.checksum);
                return result;
            }
        }
        throw new StoreError(StoreError.LOGIN_FAILED, "Tên đăng nhập hoặc mật khẩu không đúng");
    }

    /** AppVersionParam (Type, AppVersion) -> AppVerResponse: Status update (below the minimum), alert (below the latest) or valid; Latest. */
    static Object checkAppVersion(StoreData.Site none, JsonObject param) throws StoreError {
        StoreData data = StoreServer.data();
        String version = ContactActions.string(param, "AppVersion");
        if (version.isEmpty()) {
            throw new StoreError(StoreError.BAD_REQUEST, "Thiếu phiên bản ứng dụng (AppVersion)");
        }
        String status;
        if (compareVersions(version, data.minimumVersion) < 0) {
            status = "update";
        } else if (compareVersions(version, data.latestVersion) < 0) {
            status = "alert";
        } else {
            status = "valid";
        }
        JsonObject result = new JsonObject();
        result.addProperty("Status", status);
        result.addProperty("Latest", data.latestVersion);
        return result;
    }

    /** GcmRegisterParam (Type, DeviceId, Device, Version, DeviceToken): keeps the site's device, replacing one with the same DeviceId. */
    static Object registerDevice(StoreData.Site site, JsonObject param) throws StoreError {
        String deviceId = ContactActions.string(param, "DeviceId");
        if (deviceId.isEmpty()) {
            throw new StoreError(StoreError.BAD_REQUEST, "Thiếu mã thiết bị (DeviceId)");
        }
        JsonObject device = new JsonObject();
        device.addProperty("DeviceId", deviceId);
        device.add("Type", param.get("Type"));
        device.addProperty("Device", ContactActions.string(param, "Device"));
        device.addProperty("Version", ContactActions.string(param, "Version"));
        device.addProperty("DeviceToken", ContactActions.string(param, "DeviceToken"));
        device.add("UserId", param.get("UserId"));
        removeDevice(site, deviceId);
        site.devices.add(device);
        return new JsonObject();
    }

    /** GcmUnRegisterParam (DeviceId): drops that device of the site; an unknown device is no error (the app deletes the account either way). */
    static Object removeDevice(StoreData.Site site, JsonObject param) throws StoreError {
        removeDevice(site, ContactActions.string(param, "DeviceId"));
        return new JsonObject();
    }

    private static void removeDevice(StoreData.Site site, String deviceId) {
        for (Iterator<JsonObject> it = site.devices.iterator(); it.hasNext(); ) {
            if (deviceId.equals(ContactActions.string(it.next(), "DeviceId"))) {
                it.remove();
            }
        }
    }

    /** Dotted versions compared number by number ("1.10" > "1.9", "1.0" = "1.0.0"); a missing version is 0. */
    static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long na = i < pa.length ? leadingNumber(pa[i]) : 0;
            long nb = i < pb.length ? leadingNumber(pb[i]) : 0;
            if (na != nb) {
                return na < nb ? -1 : 1;
            }
        }
        return 0;
    }

    private static long leadingNumber(String part) {
        int end = 0;
        while (end < part.length() && end < 18 && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Long.parseLong(part.substring(0, end));
    }

    /** "http://Demo.StoreAdmin.example/" -> "demo.storeadmin.example". */
    private static String domainOf(String s) {
        String d = s.trim().toLowerCase(Locale.ROOT);
        if (d.startsWith("http://")) {
            d = d.substring(7);
        } else if (d.startsWith("https://")) {
            d = d.substring(8);
        }
        while (d.endsWith("/")) {
            d = d.substring(0, d.length() - 1);
        }
        return d;
    }
}
