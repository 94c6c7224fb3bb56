/*
 * A fluent builder that collects dialog options in a Bundle and hands them to a new
 * AddLoadingDialogFragment as its arguments, where readArguments reads each key back into a field.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.os.Bundle;

import org.teldavio.honey.idm.internet.download.manager.management.data.NetworkType;

public class AddLoadingDialogBuilder {

    /**
     * Shared by every setter. Calling a setter twice for the same key keeps only the last value.
     */
    private Bundle bundle;

    AddLoadingDialogBuilder(){
        bundle = new Bundle();
    }

    /**
     * Declared to return AddLinkDialogFragment, but the object it creates is always the loading
     * subclass.
     */
    public AddLinkDialogFragment build(){
        AddLoadingDialogFragment fragment = new AddLoadingDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public AddLoadingDialogBuilder setPreferredDir(String preferredDir){
        bundle.putString("preferredDir", preferredDir);
        return this;
    }

    public AddLoadingDialogBuilder setPreferredAllowedConnection(NetworkType preferredAllowedConnection){
        // Stored as a Serializable and cast back to NetworkType in readArguments.
        bundle.putSerializable("preferredAllowedConnection", preferredAllowedConnection);
        return this;
    }

    public AddLoadingDialogBuilder setPreferredAuth(String[] preferredAuth){
        // The key is "auth", unlike the "preferred..." keys of the other setters, and
        // readArguments stores it in the auth field.
        bundle.putStringArray("auth", preferredAuth);
        return this;
    }

    public AddLoadingDialogBuilder setPreferredCookies(String preferredCookies){
        bundle.putString("preferredCookies", preferredCookies);
        return this;
    }

    public AddLoadingDialogBuilder setPreferredLink(String preferredLink){
        bundle.putString("preferredLink", preferredLink);
        return this;
    }

    public AddLoadingDialogBuilder setPreferredParentPageLink(String preferredParentPageLink){
        bundle.putString("preferredParentPageLink", preferredParentPageLink);
        return this;
    }

    public AddLoadingDialogBuilder setPreferredName(String preferredName){
        bundle.putString("preferredName", preferredName);
    	return this;
    }
}
