/*
 * Holds one shared copy of the chosen supplier, the default delivery address and the cart item
 * count. Each value is cached in memory and saved whenever it is set. Getters load lazily: the
 * supplier and address come from parcelable files and the count comes from preferences. All of
 * them use the application context from App.getInstance().
 */
package com.obdenex.lotuschef;

import android.content.Context;

import com.obdenex.lotuschef.activity.CartActivity;
import com.obdenex.lotuschef.model.Address;
import com.obdenex.lotuschef.model.Supplier;

import totem.content.Preferences;
import totem.util.FileUtils;

public class GlobalData {
    private Supplier supplier;
    private Address defaultAddress;
    private int cartItemCount;

    public CartActivity cartActivity;

    private static GlobalData instance;

    private GlobalData() {

    }

    /**
     * Synchronized so that two threads calling this for the first time at once cannot create two
     * instances.
     */
    public static synchronized GlobalData getInstance() {
        if (instance == null) {
            instance = new GlobalData();
        }
        return instance;
    }

    public Supplier getSupplier() {
        // Reads the saved file only while the cached field is null; after setting null, the next
        // call reads the file again.
        if (supplier == null) {
            Context context = App.getInstance();
            supplier = FileUtils.readParcelable(context, "lotus.supplier", Supplier.class);
        }
        return supplier;
    }

    public void setSupplier(Supplier supplier) {
        this.supplier = supplier;
        Context context = App.getInstance();
        FileUtils.writeParcelable(context, "lotus.supplier", this.supplier);
    }

    public Address getDefaultAddress() {
        if (defaultAddress == null) {
            Context context = App.getInstance();
            defaultAddress = FileUtils.readParcelable(context, "lotus.defaultAddress", Address.class);
        }
        return defaultAddress;
    }

    /**
     * A null here empties the cache, so the next getDefaultAddress call goes back to the file.
     */
    public void setDefaultAddress(Address address) {
        this.defaultAddress = address;
        Context context = App.getInstance();
        FileUtils.writeParcelable(context, "lotus.defaultAddress", this.defaultAddress);
    }

    public int getCartItemCount() {
        // Zero also means "not loaded", so while the count is 0 every call rereads the stored
        // size; for example, after setCartItemCount(0) each getter call reads preferences again.
        if (cartItemCount == 0) {
            Context context = App.getInstance();
            cartItemCount = Preferences.getPreferences(context).getInt("lotus.cartItemList.size", 0);
        }
        return cartItemCount;
    }

    public void setCartItemCount(int count) {
        this.cartItemCount = count;
        Context context = App.getInstance();
        Preferences.getPreferences(context).putInt("lotus.cartItemList.size", this.cartItemCount);
    }
}
