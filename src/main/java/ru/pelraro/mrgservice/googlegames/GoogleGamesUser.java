/*
 * Builds the MRGSUser for the Google Games network from a Player, keeping a standard and a hires
 * image URL. getAvatarUrl picks between the two URLs, and loadAvatar loads the chosen one
 * asynchronously through a one-shot listener. The Parcel methods carry both URLs after the base
 * MRGSUser fields.
 */
package ru.pelraro.mrgservice.googlegames;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.Player;

import java.util.Hashtable;
import java.util.Map;

import ru.pelraro.mrgservice.MRGSError;
import ru.pelraro.mrgservice.MRGSUser;
import ru.pelraro.mrgservice.MRGService;
import ru.pelraro.mrgservice.authentication.MRGSAuthenticationNetwork;

public class GoogleGamesUser extends MRGSUser {

    /**
     * fromPlayer always sets both fields to a string, possibly empty. They stay null after the
     * public no-arg constructor and may be null when read from a Parcel; getAvatarUrl and
     * loadAvatar handle both null and empty.
     */
    private String imageUrl;
    private String hiresImageUrl;

    public GoogleGamesUser(){
        super(MRGSAuthenticationNetwork.MRGSAuthenticationNetworkGoogleGames);
    }

    /**
     * The display name goes in as the second of five name parts, and the other four are empty
     * strings. Each URL is stored only when player.L() (or D()) is true and h() (or m()) is
     * non-null; otherwise it becomes an empty string.
     */
    static GoogleGamesUser fromPlayer(Player player){
        GoogleGamesUser googleGamesUser = new GoogleGamesUser();
        googleGamesUser.setId(player.G0());
        googleGamesUser.setName("", player.getDisplayName(), "", "", "");
        googleGamesUser.imageUrl = player.L() && player.h() != null ? player.h().toString() : "";
        googleGamesUser.hiresImageUrl = player.D() && player.m() != null ? player.m().toString() : "";
        return googleGamesUser;
    }

    public interface LoadAvatarCallback {
        void onError(MRGSError error);
        void onLoaded(Drawable drawable);
    }

    /**
     * Asynchronous load user avatar
     * @param width unused
     * @param height unused
     * @param callback LoadAvatarCallback
     */
    public void loadAvatar(int width, int height, LoadAvatarCallback callback) {
        if(callback == null) return;
        Context context = MRGService.getAppContext();
        if(context == null){
            callback.onError(new MRGSError(56, "Appcontext not set"));
            return;
        }
        String url = getAvatarUrl();
        // Null or empty means neither a hires nor a standard URL was provided.
        if(url == null || url.length() == 0) {
            callback.onError(new MRGSError(55, "avatar uri is empty"));
            return;
        }

        // A fresh listener is made for each call and holds only this URL's callback. Finding it
        // again depends on uri.toString() matching the registered url string.
        LoadListener listener = new LoadListener();
        listener.registerCallback(url, callback);
        ImageManager.a(context).a(listener, Uri.parse(url));
    }


    /**
     * Each callback is removed on its first delivery, so it fires at most once per registration.
     * An unmatched uri finds no callback and delivers nothing.
     */
    private static class LoadListener implements ImageManager.a_2 {
        Map<String, LoadAvatarCallback> callbacks = new Hashtable<>();

        void registerCallback(String url, LoadAvatarCallback callback) {
            this.callbacks.put(url, callback);
        }

        @Override
        public void onImageLoaded(Uri uri, Drawable drawable, boolean fromCache) {
            LoadAvatarCallback callback = callbacks.get(uri.toString());
            callbacks.remove(uri.toString());
            if (callback != null) {
                callback.onLoaded(drawable);
            }
        }
    }

    /**
     * Returns full (hires) avatar image url.
     * If no hires url, will be returned standard image url.
     * If no image provided will be returned empty string
     * @return avatar uri
     */
    @Override
    public String getAvatarUrl() {
        return hiresImageUrl == null || hiresImageUrl.length() == 0 ? imageUrl : hiresImageUrl;
    }

    /**
     * The write order must match the Parcel constructor: base fields first, then imageUrl, then
     * hiresImageUrl.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(imageUrl);
        dest.writeString(hiresImageUrl);
    }

    protected GoogleGamesUser(Parcel parcel) {
        super(parcel);
        imageUrl = parcel.readString();
        hiresImageUrl = parcel.readString();
    }

    /**
     * Parcelable requires this creator; it rebuilds instances through the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<GoogleGamesUser> CREATOR = new Parcelable.Creator<GoogleGamesUser>() {
        @Override
        public GoogleGamesUser createFromParcel(Parcel source) {
            return new GoogleGamesUser(source);
        }

        @Override
        public GoogleGamesUser[] newArray(int size) {
            return new GoogleGamesUser[size];
        }
    };
}
