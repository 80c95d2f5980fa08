/*
 * A parcelable social-network user: its network plus id and five name strings, filled by setId and
 * setName. toBundle exports it as a Bundle nested under a network name, and it is written to and
 * read back from a Parcel in one fixed order. getAvatarUrl is public and non-final, and toBundle
 * calls it, so an override controls the bundle's avatar entry.
 */
package ru.pelraro.mrgservice;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import ru.pelraro.mrgservice.authentication.MRGSAuthenticationNetwork;

/**
 * A user of one social network. Subclasses write their own fields to the Parcel after these.
 */
public class MRGSUser implements Parcelable {
    /**
     * Must not be null, because writeToParcel calls name() on it.
     */
    private final MRGSAuthenticationNetwork network;
    private String id;
    private String nickName;
    private String name;
    private String firstName;
    private String lastName;
    private String middleName;

    public MRGSUser(MRGSAuthenticationNetwork network) {
        this.network = network;
    }

    /**
     * Reads the seven strings in exactly the order writeToParcel writes them. valueOf throws
     * IllegalArgumentException if the stored name is not a constant. A subclass must call this
     * before reading its own fields, so the parcel position is past these seven strings.
     */
    protected MRGSUser(Parcel parcel) {
        network = MRGSAuthenticationNetwork.valueOf(parcel.readString());
        id = parcel.readString();
        nickName = parcel.readString();
        name = parcel.readString();
        firstName = parcel.readString();
        lastName = parcel.readString();
        middleName = parcel.readString();
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * name is the display name; the others may be empty.
     */
    public void setName(String nickName, String name, String firstName, String lastName, String middleName) {
        this.nickName = nickName;
        this.name = name;
        this.firstName = firstName;
        this.lastName = lastName;
        this.middleName = middleName;
    }

    public String userId() {
        return id;
    }

    /**
     * Always empty in this class. Because toBundle calls it, an override is the only way the
     * avatar entry gets a value.
     */
    public String getAvatarUrl() {
        return "";
    }

    /**
     * The user's fields in a bundle of their own, under the network name that the caller gives.
     */
    public Bundle toBundle(String networkName) {
        // Each field goes under a fixed key, nulls included. Note that nickName is stored under
        // "nick".
        Bundle user = new Bundle();
        user.putString("id", id);
        user.putString("nick", nickName);
        user.putString("name", name);
        user.putString("first_name", firstName);
        user.putString("last_name", lastName);
        user.putString("middle_name", middleName);
        user.putString("avatar", getAvatarUrl());

        Bundle bundle = new Bundle();
        // The user bundle is nested under the caller's name. For example, networkName "vk" gives
        // an outer bundle whose only key is "vk", holding the user bundle.
        bundle.putBundle(networkName, user);
        return bundle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor. A new field has to be added to both at the
        // same position, before any subclass fields.
        dest.writeString(network.name());
        dest.writeString(id);
        dest.writeString(nickName);
        dest.writeString(name);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(middleName);
    }
}
