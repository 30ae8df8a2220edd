package com.calterio.hybrid.core.security;

import java.util.ArrayList;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public class HybridManifest {
    @SerializedName("Entry")
    public String entry;
    @SerializedName("URI")
    public String uri;
    @SerializedName("Description")
    public String description;
    @SerializedName("BundleName")
    public String bundlenName;
    /**
     * List of native API names declared by the package.
     */
    @SerializedName("NativeAPIs")
    public ArrayList<String> nativeAPIs;
    @SerializedName("ManifestVersion")
    public String version;
    @SerializedName("BundleVersion")
    public String bundlenVersion;
    @SerializedName("Platform")
    public String platform;
    @SerializedName("Encrypt")
    public String encrypt;
    @SerializedName("CheckSum")
    public Map<String, String> checkSum;
    @SerializedName("Decrypt")
    public Map<String, String> decrypt;
    @SerializedName("Loader")
    public String loader;
    @SerializedName("CheckSec")
    public String checkSec;


}
