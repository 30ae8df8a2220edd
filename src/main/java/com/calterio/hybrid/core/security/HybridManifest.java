package com.calterio.hybrid.core.security;

import java.util.ArrayList;
import java.util.Map;

import o3.c_2;

/**
 * Fields of manifest.json, keyed by the names used in that file.
 */
public class HybridManifest {
    @c_2("Entry")
    public String entry;
    @c_2("URI")
    public String uri;
    @c_2("Description")
    public String description;
    @c_2("BundleName")
    public String bundlenName;
    @c_2("NativeAPIs")
    public ArrayList<String> nativeAPIs;
    @c_2("ManifestVersion")
    public String version;
    @c_2("BundleVersion")
    public String bundlenVersion;
    @c_2("Platform")
    public String platform;
    @c_2("Encrypt")
    public String encrypt;
    @c_2("CheckSum")
    public Map<String, String> checkSum;
    @c_2("Decrypt")
    public Map<String, String> decrypt;
    @c_2("Loader")
    public String loader;
    @c_2("CheckSec")
    public String checkSec;


}
