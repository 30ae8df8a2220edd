/*
 * Describes one step in a page-to-page click trail and carries the trail forward. Each model built
 * from a previous one raises the level by one and appends the page name to an underscore-joined
 * path. It also copies the parent's page name and uri, inherits the parent's source when none is
 * given, and stores the parent's full JSON as preInfo, so earlier steps nest inside one another.
 * toJson writes the annotated fields under short keys and trims very deep preInfo chains. The
 * model can also cross process boundaries as a Parcelable.
 */
package com.calterio.core.eventsdk;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.calterio.core.eventsdk.annotation.EventFieldsAnnotation;
import com.calterio.core.eventsdk.utils.EventUtils;

import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public final class ClickTriggerModel implements Parcelable, Cloneable {

    public static final String IDENTIFIER_COOKIE_KEY = "__mfwapp_cpid";

    public static final String NEXT_FRAGMENT_TAG = "click_trigger_model_for_next_fragment";
    public static final String TAG = "click_trigger_model";

    /**
     * Once level exceeds this value, toJson keeps at most this many nested preInfo levels below
     * the top preInfo object.
     */
    private static final int MAX_DEPTH_TPRE = 100;
    private static final String LEVEL_KEY = "_tl";
    private static final String MODEL_ID_KEY = "_toid";
    private static final String MODEL_NAME_KEY = "_tot";
    private static final String PAGE_IDENTIFIER = "_tpi";// 标记页面，页面ID
    private static final String PAGE_NAME_KEY = "_tp";
    private static final String PAGE_URI = "_turi";
    private static final String PATH_INFO_KEY = "_tpa";
    private static final String POS_KEY = "_tpos";
    private static final String PRE_INFO_KEY = "_tpre";
    private static final String PRM_KEY = "_tprm";
    private static final String SOURCE_KEY = "_tps"; // 主渠道来源
    private static final String TRIGGER_POINT_KEY = "_tpt"; // 触发点
    private static final String UUID_KEY = "_tid";

    /**
     * Same as the full constructor with no explicit source, so the source is taken from preModel
     * when there is one.
     */
    public ClickTriggerModel(String pageName, String pageUri, String triggerPoint, String
            model_name, String model_id, String pageIdentifier, ClickTriggerModel preModel) {
        this(pageName, pageUri, triggerPoint, model_name, model_id, null, pageIdentifier,
                preModel);
    }

    /**
     * Copies every field except uuid, which is regenerated, so a clone is a distinct event that
     * keeps the same trail.
     */
    @Override
    public ClickTriggerModel clone() {
        ClickTriggerModel copy = new ClickTriggerModel(this);
        return copy;
    }

    /**
     * Example: a preModel with level 2 and path "home_list", plus the new pageName "detail", gives
     * level 3 and path "home_list_detail". The preInfo snapshot is taken here, so later changes to
     * preModel do not reach this model. The trigger point is not inherited.
     */
    public ClickTriggerModel(String pageName, String pageUri, String triggerPoint, String model_name, String model_id, String source, String pageIdentifier, ClickTriggerModel preModel) {
        uuid = UUID.randomUUID().toString();

        this.pageName = pageName;
        this.pageUri = pageUri;
        this.triggerPoint = triggerPoint;
        modelName = model_name;
        modelId = model_id;
        this.pageIdentifier = pageIdentifier;

        if (preModel != null) {
            this.level = preModel.getLevel() + 1;
            this.preInfo = preModel.toJson().toString();
            path = preModel.getPath() + "_" + pageName;
            parentUri = preModel.getPageUri();
            parentName = preModel.getPageName();
        } else {
            // A root model has no parent uri or name and no preInfo, and its path is just the page
            // name.
            level = 0;
            path = pageName;
        }
        // A non-empty explicit source wins; otherwise the parent's source is inherited, and a root
        // given no source keeps null.
        if (!TextUtils.isEmpty(source)) {
            this.source = source;
        } else if (preModel != null) {
            this.source = preModel.getSource();
        }
    }

    /**
     * Unlike the Parcel constructor, this copy does not keep the uuid.
     */
    private ClickTriggerModel(ClickTriggerModel clone) {
        this.pageName = clone.pageName;
        this.pageUri = clone.pageUri;
        this.modelName = clone.modelName;
        this.modelId = clone.modelId;
        this.level = clone.level;
        this.preInfo = clone.preInfo;
        this.path = clone.path;

        uuid = UUID.randomUUID().toString();// clone generate new one
        this.source = clone.source;
        this.triggerPoint = clone.triggerPoint;
        this.parentUri = clone.parentUri;
        this.parentName = clone.parentName;
        this.pageIdentifier = clone.pageIdentifier;
        this.posId = clone.posId;
        this.prmId = clone.prmId;
    }

    /**
     * Each annotation key is the same constant toJson uses when it writes that field.
     */
    @EventFieldsAnnotation(key = PAGE_NAME_KEY)
    protected String pageName;
    @EventFieldsAnnotation(key = PAGE_URI)
    protected String pageUri;

    @EventFieldsAnnotation(key = MODEL_NAME_KEY)
    protected String modelName;
    @EventFieldsAnnotation(key = MODEL_ID_KEY)
    protected String modelId;
    @EventFieldsAnnotation(key = LEVEL_KEY)
    protected int level = 0;
    @EventFieldsAnnotation(key = PRE_INFO_KEY)
    protected String preInfo;
    @EventFieldsAnnotation(key = PATH_INFO_KEY)
    protected String path;
    @EventFieldsAnnotation(key = UUID_KEY)
    protected String uuid;
    @EventFieldsAnnotation(key = SOURCE_KEY)
    protected String source;
    @EventFieldsAnnotation(key = TRIGGER_POINT_KEY)
    protected String triggerPoint;
    @EventFieldsAnnotation(key = PAGE_IDENTIFIER)
    protected String pageIdentifier;
    @EventFieldsAnnotation(key = PRM_KEY)
    protected String prmId;
    @EventFieldsAnnotation(key = POS_KEY)
    protected String posId;

    /**
     * Parent uri and name carry no event key and toJson does not write them, but clone and Parcel
     * both carry them.
     */
    private String parentUri;
    private String parentName;

    /**
     * Factory Android uses to rebuild models from a Parcel.
     */
    public static final Creator<ClickTriggerModel> CREATOR = new Creator<ClickTriggerModel>() {
        @Override
        public ClickTriggerModel createFromParcel(Parcel p) {
            return new ClickTriggerModel(p);
        }

        @Override
        public ClickTriggerModel[] newArray(int size) {
            return new ClickTriggerModel[size];
        }
    };

    /**
     * Returns a fresh random id on every call; updatePageIndentifier uses it.
     */
    public static String getOnlyUUID() {
        return UUID.randomUUID().toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getLevel() {
        return level;
    }

    public String getModelId() {
        return modelId;
    }

    public String getModelName() {
        return modelName;
    }

    public String getPageIdentifier() {
        return pageIdentifier;
    }

    public String getPageName() {
        return pageName;
    }

    public String getPageUri() {
        return pageUri;
    }

    /**
     * Reads a query parameter from this page's uri; returns null when the uri is empty, lacks the
     * key, or cannot be queried.
     */
    public String getParamValue(String key) {
        return getUriParamValue(getPageUri(), key);
    }

    public String getParentName() {
        return parentName;
    }

    public String getParentParamValue(String key) {
        return getUriParamValue(getParentUri(), key);
    }

    public String getParentUri() {
        return parentUri;
    }

    public String getPath() {
        return path;
    }

    public String getPosId() {
        return posId;
    }

    /**
     * An empty preInfo is reported as null.
     */
    public String getPreInfo() {
        return TextUtils.isEmpty(this.preInfo) ? null : preInfo;
    }

    public String getPrmId() {
        return prmId;
    }

    public String getSource() {
        return source;
    }

    /**
     * Falls back to the page name when no trigger point was set.
     */
    public String getTriggerPoint() {
        return TextUtils.isEmpty(triggerPoint) ? pageName : triggerPoint;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Uri.getQueryParameter throws on opaque uris such as "mailto:x"; the catch turns that, and
     * any other failure, into null.
     */
    private String getUriParamValue(String uri, String key) {
        String string = null;
        try {
            if (!TextUtils.isEmpty(uri)) {
                Uri pu = Uri.parse(uri);
                string = pu.getQueryParameter(key);
            }
        } catch (Exception e) {

        }

        return string;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setPageIdentifier(String pageIdentifier) {
        this.pageIdentifier = pageIdentifier;
    }

    /**
     * Replaces the last path segment so the path keeps pointing at the current page. Example: path
     * "home_list" with "detail" gives "home_detail". A path without "_" gives just "detail", since
     * lastIndexOf returns -1 and the substring is empty. A null path also becomes just the page
     * name.
     */
    public void setPageName(String pageName) {
        this.pageName = pageName;

        String header = "";

        if (this.path != null) {

            int lastIndexOf = this.path.lastIndexOf("_");
            header = this.path.substring(0, lastIndexOf + 1);
        }
        this.path = header + pageName;
    }

    public void setPageUri(String pageUri) {
        this.pageUri = pageUri;
    }

    /**
     * Setters that return this can be chained.
     */
    public ClickTriggerModel setPosId(String posId) {
        this.posId = posId;
        return this;
    }

    public void setPreInfo(String preInfo) {
        this.preInfo = preInfo;
    }

    public ClickTriggerModel setPrmId(String prmId) {
        this.prmId = prmId;
        return this;
    }

    public ClickTriggerModel setSource(String source) {
        this.source = source;
        return this;
    }

    public ClickTriggerModel setTriggerPoint(String triggerPoint) {
        this.triggerPoint = triggerPoint;
        return this;
    }

    /**
     * 以 JSON 的形式输出成员变量，此外还在输出的时候，对 preInfo 的深度层级进行过滤
     */
    JSONObject toJson() {
        // Any failure while building is swallowed and the object filled so far is returned. For
        // example, a preInfo that is not valid JSON leaves out the _tpre entry.
        JSONObject result = new JSONObject();

        try {
            result.put(PAGE_NAME_KEY, getPageName());
            result.put(PAGE_URI, getPageUri());
            // The value written here uses the page-name fallback, while Parcel carries the raw
            // field.
            result.put(TRIGGER_POINT_KEY, getTriggerPoint());
            result.put(LEVEL_KEY, getLevel());
            result.put(PATH_INFO_KEY, getPath());
            result.put(UUID_KEY, getUuid());
            result.put(MODEL_NAME_KEY, getModelName());
            result.put(MODEL_ID_KEY, getModelId());
            result.put(SOURCE_KEY, getSource());
            result.put(PRM_KEY, getPrmId());
            result.put(POS_KEY, getPosId());
            result.put(PAGE_IDENTIFIER, getPageIdentifier());

            if (!TextUtils.isEmpty(preInfo)) {
                JSONObject preInfoJson = new JSONObject(preInfo);
                // 层级超过 MAX_DEPTH_TPRE 时，截断更深层的 pre info
                if (this.level > MAX_DEPTH_TPRE) {
                    // Walks down the nested _tpre objects, counting from 1 at the top. At the
                    // 101st object its _tpre is removed, so 101 objects remain. If the chain ends
                    // sooner, optJSONObject returns null and the loop stops without removing
                    // anything.
                    int count = 1;
                    JSONObject preInfo = preInfoJson;
                    while (preInfo != null) {
                        if (count > MAX_DEPTH_TPRE) {
                            preInfo.remove(PRE_INFO_KEY);
                            preInfo = null;
                        } else {
                            preInfo = preInfo.optJSONObject(PRE_INFO_KEY);
                            count++;
                        }
                    }
                }
                // The parsed and possibly trimmed object is nested rather than the raw string, so
                // ancestors appear as real JSON.
                result.put(PRE_INFO_KEY, preInfoJson);

            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Gives this model a new random page identifier.
     */
    public void updatePageIndentifier() {
        this.pageIdentifier = ClickTriggerModel.getOnlyUUID();
    }

    /**
     * Acts only when params is non-empty and pageUri is set. The existing query is dropped
     * entirely and replaced by "?" followed by what EventUtils.getPageParams builds from the map.
     */
    void updatePageUriParams(Map<String, String> params) {
        if (params != null && params.size() != 0 && !TextUtils.isEmpty(pageUri)) {
            Uri uri = Uri.parse(pageUri);
            // 重新组合，原始的fragment不带？号
            pageUri = new Uri.Builder().scheme(uri.getScheme())
                    .authority(uri.getAuthority()).path(uri.getPath())
                    .fragment(uri.getFragment()).build().toString()
                    + "?" + EventUtils.getPageParams(params);

        }
    }

    /**
     * Writes 15 fields in a fixed order that the Parcel constructor reads back in the same order,
     * so adding or reordering a field means changing both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pageName);
        dest.writeString(triggerPoint);
        dest.writeInt(level);
        dest.writeString(path);
        dest.writeString(pageUri);
        dest.writeString(uuid);
        dest.writeString(modelName);
        dest.writeString(modelId);
        dest.writeString(preInfo);
        dest.writeString(source);
        dest.writeString(pageIdentifier);
        dest.writeString(parentUri);
        dest.writeString(parentName);
        dest.writeString(prmId);
        dest.writeString(posId);

    }

    /**
     * Restores every field, including uuid, so an unparcelled model keeps its identity, unlike a
     * clone.
     */
    private ClickTriggerModel(Parcel p) {
        pageName = p.readString();
        triggerPoint = p.readString();
        level = p.readInt();
        path = p.readString();
        pageUri = p.readString();
        uuid = p.readString();
        modelName = p.readString();
        modelId = p.readString();
        preInfo = p.readString();
        source = p.readString();
        pageIdentifier = p.readString();
        parentUri = p.readString();
        parentName = p.readString();
        prmId = p.readString();
        posId = p.readString();
    }
}
