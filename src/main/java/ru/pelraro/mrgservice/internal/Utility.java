package ru.pelraro.mrgservice.internal;

import ru.pelraro.mrgservice.MRGSMap;
import ru.pelraro.mrgservice.MRGSUser;
import ru.pelraro.mrgservice.authentication.MRGSAuthenticationNetwork;

public class Utility {

    /**
     * Makes the Facebook user of a Graph user object; a name part that is not in it is empty.
     */
    public static MRGSUser parseUserInfo(MRGSMap userInfo) {
        MRGSUser user = new MRGSUser(MRGSAuthenticationNetwork.MRGSAuthenticationNetworkFacebook);
        user.setId(getString(userInfo, "id"));
        user.setName("",
                getString(userInfo, "name"),
                getString(userInfo, "first_name"),
                getString(userInfo, "last_name"),
                getString(userInfo, "middle_name"));
        return user;
    }

    private static String getString(MRGSMap map, String key) {
        Object value = map.get(key);
        return value == null ? "" : value.toString();
    }
}
