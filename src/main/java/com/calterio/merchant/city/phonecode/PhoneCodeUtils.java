/*
 * Holds a fixed table of countries and regions with their dialing codes inside a lazily created
 * singleton, and offers lookups over it. The private constructor runs init, which first fills an
 * ordered master list and then sorts those same model objects into a map keyed by the first letter
 * of each model's full pinyin. Both collections live on the single instance and are shared by
 * every caller. getPhoneCodeMap hands out the grouped view, getPhoneModelByMddId scans the master
 * list, and getHotCountry and getOtherCountry build fresh short lists on each call. release
 * empties both collections and drops the instance, so the next getInstance rebuilds everything
 * from scratch. The static getCountryPhoneNumber needs no instance and joins a code and a number
 * into one digit string.
 */
package com.calterio.merchant.city.phonecode;

import android.text.TextUtils;

import com.calterio.base.utils.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class PhoneCodeUtils {

	/**
	 * Display name given to the single placeholder entry built by getOtherCountry. Because it is
	 * public, callers can compare a chosen model's name against it to tell the placeholder apart
	 * from a real country in the table.
	 */
	public static final String OTHER_COUNTRY_NAME = "其他国家";

	/**
	 * Master list in insertion order. It owns the model objects that the map buckets also point
	 * to, and getPhoneModelByMddId scans it front to back, so the order of the add calls in
	 * initArray decides which entry is returned when two entries report the same id.
	 */
	private ArrayList<PhoneCodeModel> mPhoneCodeArray = new ArrayList<PhoneCodeModel>();

	/**
	 * Null before the first getInstance call and again after release; getInstance checks it to
	 * decide whether to build a new table.
	 */
	private static PhoneCodeUtils instance = null;

	/**
	 * Maps a one-character key to the models whose full pinyin starts with that character.
	 * getPhoneCodeMap returns this very object rather than a copy, so callers see later changes,
	 * and release empties it in place for anyone still holding it.
	 */
	private HashMap<String, ArrayList<PhoneCodeModel>> mPhoneCodeMap = new HashMap<String, ArrayList<PhoneCodeModel>>();

	private PhoneCodeUtils() {
		// The table is fully built here, before getInstance stores and returns the object. Since
		// construction runs inside the synchronized getInstance, another caller of getInstance
		// cannot get an instance whose list or map is still being filled.
		init();
	}

	// 获取国家手机号码，国家代码+手机号码
	public static String getCountryPhoneNumber(String countryCode, String phoneNumber) {
		// An empty phone number yields an empty string even when a country code is given, so a
		// bare country code is never returned on its own.
		if (UrlUtils.isEmpty(phoneNumber)) {
			return "";
		}
		// A null or empty country code adds nothing; otherwise every "+" becomes "00" and every
		// "-" is dropped, then only plain spaces are removed from the number. Example: "+86" and
		// "138 0000 0000" give "0086" and "13800000000", so "008613800000000". Codes taken
		// straight from this table carry no plus sign, so "1-264" becomes just "1264" with no "00"
		// in front; tabs or dashes inside the phone number are left as they are.
		return (TextUtils.isEmpty(countryCode) ? "" : countryCode.replace("+", "00").replace("-", ""))
				+ phoneNumber.replace(" ", "");
	}

	// 获取单例对象
	public static synchronized PhoneCodeUtils getInstance() {
		// Lazy creation: the whole table is built on the first call only, and the synchronized
		// method lets just one thread run the constructor.
		if (instance == null) {
			instance = new PhoneCodeUtils();
		}
		return instance;
	}

	// 初始化
	private void init() {
		// initArray must run before initMap, because initMap builds its buckets by walking
		// mPhoneCodeArray; in the reverse order the map would stay empty.
		initArray();
		initMap();
	}

	// 初始化数据
	private void initArray() {
		// Each add call creates one model and appends it to the master list; the list keeps this
		// order, and the order inside every map bucket follows it too. Where the table lists the
		// same place more than once, each call is a separate model, and id lookups return
		// whichever comes first.
		mPhoneCodeArray.add(new PhoneCodeModel("阿尔巴尼亚", "Albania", "24844", "355", "AL / ALB", "aerbaniya"));
		mPhoneCodeArray.add(new PhoneCodeModel("阿尔及利亚", "Algeria", "12032", "213", "DZ / DZA", "aerjiliya"));
		mPhoneCodeArray.add(new PhoneCodeModel("阿富汗", "Afghanistan", "11698", "93", "AF / AFG", "afuhan"));
		mPhoneCodeArray.add(new PhoneCodeModel("阿根廷", "Argentina", "10159", "54", "AR / ARG", "agenting"));
		mPhoneCodeArray.add(new PhoneCodeModel("阿拉伯联合酋长国", "United Arab Emirates", "11213", "971", "AE / ARE",
				"alabolianheqiuzhangguo"));
		mPhoneCodeArray.add(new PhoneCodeModel("阿鲁巴", "Aruba", "57188", "297", "AW / ABW", "aluba"));
		mPhoneCodeArray.add(new PhoneCodeModel("阿曼", "Oman", "16674", "968", "OM / OMN", "aman"));
		mPhoneCodeArray.add(new PhoneCodeModel("阿塞拜疆", "Azerbaijan", "31369", "994", "AZ / AZE", "asaibaijiaing"));
		mPhoneCodeArray.add(new PhoneCodeModel("埃及", "Egypt", "10178", "20", "EG / EGY", "aiji"));
		mPhoneCodeArray.add(new PhoneCodeModel("埃塞俄比亚", "Ethiopia", "12858", "251", "ET / ETH", "aisaiebiya"));
		mPhoneCodeArray.add(new PhoneCodeModel("爱尔兰", "Ireland", "11131", "353", "IE / IRL", "aierlan"));
		mPhoneCodeArray.add(new PhoneCodeModel("爱沙尼亚", "Estonia", "11631", "372", "EE / EST", "aishaniya"));
		mPhoneCodeArray.add(new PhoneCodeModel("安道尔", "Andorra", "19744", "376", "AD / AND", "adaoer"));
		mPhoneCodeArray.add(new PhoneCodeModel("安哥拉", "Angola", "22047", "244", "AO / AGO", "agela"));
		// Dialing codes may hold a hyphen, such as "1-264"; getCountryPhoneNumber strips it, so
		// this code becomes "1264" there.
		mPhoneCodeArray.add(new PhoneCodeModel("安圭拉", "Anguilla", "", "1-264", "AI / AIA", "aguila"));
		mPhoneCodeArray.add(new PhoneCodeModel("安提瓜和巴布达", "Antigua and Barbuda", "57151", "1-268", "AG / ATG",
				"atiguahebabuda"));
		mPhoneCodeArray.add(new PhoneCodeModel("奥地利", "Austria", "10175", "43", "AT / AUT", "aodili"));
		mPhoneCodeArray.add(new PhoneCodeModel("澳大利亚", "Australia", "10202", "61", "AU / AUS", "aodaliya"));
		mPhoneCodeArray.add(new PhoneCodeModel("中国澳门", "Macau", "10206", "853", "MO / MAC", "aomen"));
		mPhoneCodeArray.add(new PhoneCodeModel("巴巴多斯", "Barbados", "57152", "1-246", "BB / BRB", "babaduosi"));
		mPhoneCodeArray.add(new PhoneCodeModel("巴布亚新几内亚", "Papua New Guinea", "12647", "675", "PG / PNG",
				"babuyaxinjineiya"));
		mPhoneCodeArray.add(new PhoneCodeModel("巴哈马", "Bahamas", "11943", "1-242", "BS / BHS", "bahama"));
		mPhoneCodeArray.add(new PhoneCodeModel("巴基斯坦", "Pakistan", "11697", "92", "PK / PAK", "bajisitan"));
		mPhoneCodeArray.add(new PhoneCodeModel("巴拉圭", "Paraguay", "38471", "595", "PY / PRY", "balagui"));
		mPhoneCodeArray.add(new PhoneCodeModel("巴勒斯坦", "Palestine", "32105", "970", "PS / PSE", "balesitan"));
		mPhoneCodeArray.add(new PhoneCodeModel("巴林", "Bahrain", "15519", "973", "BH / BHR", "balin"));
		mPhoneCodeArray.add(new PhoneCodeModel("巴拿马", "Panama", "25229", "507", "PA / PAN", "banama"));
		mPhoneCodeArray.add(new PhoneCodeModel("巴西", "Brazil", "10160", "55", "BR / BRA", "baxi"));
		mPhoneCodeArray.add(new PhoneCodeModel("白俄罗斯", "Belarus", "28072", "375", "BY / BLR", "baieluosi"));
		mPhoneCodeArray.add(new PhoneCodeModel("百慕大", "Bermuda", "36543", "1-441", "BM / BMU", "baimuda"));
		mPhoneCodeArray.add(new PhoneCodeModel("保加利亚", "Bulgaria", "38605", "359", "BG / BGR", "baojialiya"));
		// This entry sits among the ones whose pinyin starts with "b", but initMap files it by its
		// own pinyin "chaoxian", so it lands in the "c" bucket; position in this list never
		// chooses the bucket, only the order within one.
		mPhoneCodeArray.add(new PhoneCodeModel("朝鲜", "North Korea", "11780", "850", "KP / PRK", "chaoxian"));
		mPhoneCodeArray.add(new PhoneCodeModel("北马里亚纳群岛", "Northern Mariana Islands", "10924", "1-670", "MP / MNP",
				"beimaliyanaqundao"));
		mPhoneCodeArray.add(new PhoneCodeModel("贝宁", "Benin", "57170", "229", "BJ / BEN", "beining"));
		mPhoneCodeArray.add(new PhoneCodeModel("比利时", "Belgium", "11105", "32", "BE / BEL", "bilishi"));
		mPhoneCodeArray.add(new PhoneCodeModel("冰岛", "Iceland", "10549", "354", "IS / ISL", "bingdao"));
		mPhoneCodeArray.add(new PhoneCodeModel("波多黎各", "Puerto Rico", "19554", "1-787", "PR / PRI", "boduolige"));
		// The second Puerto Rico entry differs from the one above only in its dialing code; both
		// end up in the "b" bucket, in this order, and share every other value.
		mPhoneCodeArray.add(new PhoneCodeModel("波多黎各", "Puerto Rico", "19554", "1-939", "PR / PRI", "boduolige"));
		mPhoneCodeArray.add(new PhoneCodeModel("波兰", "Poland", "11147", "48", "PL / POL", "bolan"));
		mPhoneCodeArray.add(new PhoneCodeModel("波斯尼亚和黑塞哥维那", "Bosnia and Herzegovina", "11570", "387",
				"BA / BIH", "bosiniyaheheisaigeweina"));
		mPhoneCodeArray.add(new PhoneCodeModel("玻利维亚", "Bolivia", "13484", "591", "BO / BOL", "boliweiya"));
		mPhoneCodeArray.add(new PhoneCodeModel("伯利兹", "Belize", "32796", "501", "BZ / BLZ", "bolizi"));
		mPhoneCodeArray.add(new PhoneCodeModel("博茨瓦纳", "Botswana", "15534", "267", "BW / BWA", "bociwana"));
		mPhoneCodeArray.add(new PhoneCodeModel("不丹", "Bhutan", "10711", "975", "BT / BTN", "budan"));
		mPhoneCodeArray.add(new PhoneCodeModel("布基纳法索", "Burkina Faso", "56531", "226", "BF / BFA", "bujinafasuo"));
		mPhoneCodeArray.add(new PhoneCodeModel("布隆迪", "Burundi", "57171", "257", "BI / BDI", "bulongdi"));
		mPhoneCodeArray.add(new PhoneCodeModel("赤道几内亚", "Equatorial Guinea", "57172", "240", "GQ / GNQ", "chidaojineiya"));
		mPhoneCodeArray.add(new PhoneCodeModel("丹麦", "Denmark", "11157", "45", "DK / DNK", "danmai"));
		mPhoneCodeArray.add(new PhoneCodeModel("德国", "Germany", "10176", "49", "DE / DEU", "deguo"));
		mPhoneCodeArray.add(new PhoneCodeModel("东帝汶", "East Timor", "29700", "670", "TL / TLS", "dongdiwen"));
		mPhoneCodeArray.add(new PhoneCodeModel("多哥", "Togo", "17958", "228", "TG / TGO", "duoge"));
		mPhoneCodeArray.add(new PhoneCodeModel("多米尼克", "Dominica", "57153", "1-767", "DM / DMA", "duominike"));
		mPhoneCodeArray.add(new PhoneCodeModel("多米尼加共和国", "Dominican Republic", "25756", "1-809", "DO / DOM",
				"duominijiagongheguo"));
		// Like the entry above, this one and the next repeat the Dominican Republic with another
		// dialing code, giving three separate models in the "d" bucket.
		mPhoneCodeArray.add(new PhoneCodeModel("多米尼加共和国", "Dominican Republic", "25756", "1-829", "DO / DOM",
				"duominijiagongheguo"));
		mPhoneCodeArray.add(new PhoneCodeModel("多米尼加共和国", "Dominican Republic", "25756", "1-849", "DO / DOM",
				"duominijiagongheguo"));
		mPhoneCodeArray.add(new PhoneCodeModel("俄罗斯", "Russia", "10300", "7", "RU / RUS", "eluosi"));
		mPhoneCodeArray.add(new PhoneCodeModel("厄瓜多尔", "Ecuador", "18225", "593", "EC / ECU", "eguaduoer"));
		mPhoneCodeArray.add(new PhoneCodeModel("厄立特里亚", "Eritrea", "19760", "291", "ER / ERI", "eliteliya"));
		mPhoneCodeArray.add(new PhoneCodeModel("法国", "France", "10171", "33", "FR / FRA", "faguo"));
		mPhoneCodeArray.add(new PhoneCodeModel("法罗群岛", "Faroe Islands", "139259", "298", "FO / FRO", "faluoqundao"));
		mPhoneCodeArray.add(new PhoneCodeModel("法属波利尼西亚", "French Polynesia", "65441", "689", "PF / PYF",
				"fashuboliniyaxi"));
		mPhoneCodeArray.add(new PhoneCodeModel("菲律宾", "Philippines", "10067", "63", "PH / PHL", "feilvbin"));
		mPhoneCodeArray.add(new PhoneCodeModel("斐济", "Fiji", "11044", "679", "FJ / FJI", "feiji"));
		mPhoneCodeArray.add(new PhoneCodeModel("芬兰", "Finland", "10448", "358", "FI / FIN", "fenlan"));
		mPhoneCodeArray.add(new PhoneCodeModel("佛得角", "Cape Verde", "57173", "238", "CV / CPV", "fodejiao"));
		mPhoneCodeArray.add(new PhoneCodeModel("福克兰群岛", "Falkland Islands", "27287", "500", "FK / FLK", "fukelanqundao"));
		mPhoneCodeArray.add(new PhoneCodeModel("冈比亚", "Gambia", "57174", "220", "GM / GMB", "gangbiya"));
		mPhoneCodeArray.add(new PhoneCodeModel("刚果民主共和国", "Democratic Republic of the Congo", "57175", "243",
				"CD / COD", "gangguominzhugongheguo"));
		mPhoneCodeArray.add(new PhoneCodeModel("刚果共和国", "Republic of the Congo", "57175", "242", "CG / COG",
				"gangguogongheguo"));
		mPhoneCodeArray.add(new PhoneCodeModel("哥伦比亚", "Colombia", "10955", "57", "CO / COL", "gelunbiya"));
		mPhoneCodeArray.add(new PhoneCodeModel("哥斯达黎加", "Costa Rica", "24412", "506", "CR / CRI", "gesidalijia"));
		mPhoneCodeArray.add(new PhoneCodeModel("格林纳达", "Grenada", "57154", "1-473", "GD / GRD", "gelinnada"));
		mPhoneCodeArray.add(new PhoneCodeModel("格陵兰", "Greenland", "29222", "299", "GL / GRL", "gelinglan"));
		mPhoneCodeArray.add(new PhoneCodeModel("格鲁吉亚", "Georgia", "10234", "995", "GE / GEO", "gelujiya"));
		// A code can also be a country code plus an area prefix joined by a hyphen, such as
		// "44-1481"; getCountryPhoneNumber turns it into "441481".
		mPhoneCodeArray.add(new PhoneCodeModel("根西岛", "Guernsey", "138597", "44-1481", "GG / GGY", "genxidao"));
		mPhoneCodeArray.add(new PhoneCodeModel("古巴", "Cuba", "11684", "53", "CU / CUB", "guba"));
		mPhoneCodeArray.add(new PhoneCodeModel("关岛", "Guam", "19016", "1-671", "GU / GUM", "guandao"));
		mPhoneCodeArray.add(new PhoneCodeModel("圭亚那", "Guyana", "57187", "592", "GY / GUY", "guiyana"));
		// The code "7" is shared with Russia above, so the dialing code alone does not identify a
		// single entry in this table.
		mPhoneCodeArray.add(new PhoneCodeModel("哈萨克斯坦", "Kazakhstan", "17393", "7", "KZ / KAZ", "hasakesitan"));
		mPhoneCodeArray.add(new PhoneCodeModel("海地", "Haiti", "12029", "509", "HT / HTI", "haidi"));
		mPhoneCodeArray.add(new PhoneCodeModel("韩国", "South Korea", "10184", "82", "KR / KOR", "hanguo"));
		mPhoneCodeArray.add(new PhoneCodeModel("荷兰", "Netherlands", "11099", "31", "NL / NLD", "helan"));
		mPhoneCodeArray.add(new PhoneCodeModel("荷属安的列斯", "Netherlands Antilles", "57189", "599", "AN / ANT",
				"heshuandiliesi"));
		mPhoneCodeArray.add(new PhoneCodeModel("黑山", "Montenegro", "57192", "382", "ME / MNE", "heishan"));
		mPhoneCodeArray.add(new PhoneCodeModel("洪都拉斯", "Honduras", "30877", "504", "HN / HND", "hongdulasi"));
		// Filed under "t" by its pinyin "tuerqi", even though it is placed among entries whose
		// pinyin starts with "h" or "j".
		mPhoneCodeArray.add(new PhoneCodeModel("土耳其", "Turkey", "10053", "90", "TR / TUR", "tuerqi"));
		mPhoneCodeArray.add(new PhoneCodeModel("基里巴斯", "Kiribati", "57161", "686", "KI / KIR", "jilibasi"));
		mPhoneCodeArray.add(new PhoneCodeModel("吉布提", "Djibouti", "57176", "253", "DJ / DJI", "jibuti"));
		mPhoneCodeArray.add(new PhoneCodeModel("吉尔吉斯斯坦", "Kyrgyzstan", "57194", "996", "KG / KGZ", "jierjisisitan"));
		mPhoneCodeArray.add(new PhoneCodeModel("几内亚", "Guinea", "32815", "224", "GN / GIN", "jineiya"));
		mPhoneCodeArray.add(new PhoneCodeModel("几内亚比绍", "Guinea-Bissau", "57177", "245", "GW / GNB", "jineiyabishao"));
		mPhoneCodeArray.add(new PhoneCodeModel("加拿大", "Canada", "10177", "1", "CA / CAN", "jianada"));
		mPhoneCodeArray.add(new PhoneCodeModel("加纳", "Ghana", "11706", "233", "GH / GHA", "jiana"));
		mPhoneCodeArray.add(new PhoneCodeModel("加蓬", "Gabon", "57178", "241", "GA / GAB", "jiapeng"));
		mPhoneCodeArray.add(new PhoneCodeModel("柬埔寨", "Cambodia", "10070", "855", "KH / KHM", "jianpuzhai"));
		// Filed under "f" by its pinyin "fandigang", not next to its neighbors here.
		mPhoneCodeArray.add(new PhoneCodeModel("梵蒂冈", "Vatican", "11614", "379", "VA / VAT", "fandigang"));
		mPhoneCodeArray.add(new PhoneCodeModel("捷克共和国", "Czech Republic", "139951", "420", "CZ / CZE", "jiekegongheguo"));
		mPhoneCodeArray.add(new PhoneCodeModel("津巴布韦", "Zimbabwe", "11752", "263", "ZW / ZWE", "jinbabuwei"));
		mPhoneCodeArray.add(new PhoneCodeModel("喀麦隆", "Cameroon", "27636", "237", "CM / CMR", "kamailong"));
		mPhoneCodeArray.add(new PhoneCodeModel("卡塔尔", "Qatar", "12035", "974", "QA / QAT", "kataer"));
		mPhoneCodeArray.add(new PhoneCodeModel("开曼群岛", "Cayman Islands", "65420", "1-345", "KY / CYM", "kaimanqundao"));
		mPhoneCodeArray.add(new PhoneCodeModel("科科斯群岛", "Cocos Islands", "138732", "61", "CC / CCK", "kekesiqundao"));
		mPhoneCodeArray.add(new PhoneCodeModel("科摩罗", "Comoros", "57179", "269", "KM / COM", "kemoluo"));
		mPhoneCodeArray.add(new PhoneCodeModel("科索沃", "Kosovo", "57193", "383", "XK / XKX", "kesuowo"));
		mPhoneCodeArray.add(new PhoneCodeModel("科威特", "Kuwait", "21762", "965", "KW / KWT", "keweite"));
		mPhoneCodeArray.add(new PhoneCodeModel("克罗地亚", "Croatia", "11853", "385", "HR / HRV", "keluodiya"));
		mPhoneCodeArray.add(new PhoneCodeModel("肯尼亚", "Kenya", "10029", "254", "KE / KEN", "kenniya"));
		mPhoneCodeArray.add(new PhoneCodeModel("库克群岛", "Cook Islands", "57167", "682", "CK / COK", "kukequndao"));
		mPhoneCodeArray.add(new PhoneCodeModel("库拉索", "Curacao", "57190", "599", "CW / CUW", "kulasuo"));
		mPhoneCodeArray.add(new PhoneCodeModel("拉脱维亚", "Latvia", "18897", "371", "LV / LVA", "latuoweiya"));
		mPhoneCodeArray.add(new PhoneCodeModel("莱索托", "Lesotho", "57180", "266", "LS / LSO", "laisuotuo"));
		mPhoneCodeArray.add(new PhoneCodeModel("老挝", "Laos", "10820", "856", "LA / LAO", "laowo"));
		mPhoneCodeArray.add(new PhoneCodeModel("黎巴嫩", "Lebanon", "12028", "961", "LB / LBN", "libanen"));
		mPhoneCodeArray.add(new PhoneCodeModel("立陶宛", "Lithuania", "18942", "370", "LT / LTU", "litaowan"));
		mPhoneCodeArray.add(new PhoneCodeModel("利比里亚", "Liberia", "134777", "231", "LR / LBR", "libiliya"));
		mPhoneCodeArray.add(new PhoneCodeModel("利比亚", "Libya", "16746", "218", "LY / LBY", "libiya"));
		mPhoneCodeArray.add(new PhoneCodeModel("列支敦士登", "Liechtenstein", "11097", "423", "LI / LIE", "liezhidunshideng"));
		mPhoneCodeArray.add(new PhoneCodeModel("卢森堡", "Luxembourg", "11098", "352", "LU / LUX", "lusenbao"));
		mPhoneCodeArray.add(new PhoneCodeModel("卢旺达", "Rwanda", "57182", "250", "RW / RWA", "luwangda"));
		mPhoneCodeArray.add(new PhoneCodeModel("罗马尼亚", "Romania", "30071", "40", "RO / ROU", "luomaniya"));
		mPhoneCodeArray.add(new PhoneCodeModel("马达加斯加", "Madagascar", "17439", "261", "MG / MDG", "madajiasijia"));
		mPhoneCodeArray.add(new PhoneCodeModel("马恩岛", "Isle of Man", "138593", "44-1624", "IM / IMN", "maendao"));
		mPhoneCodeArray.add(new PhoneCodeModel("马尔代夫", "Maldives", "10101", "960", "MV / MDV", "maerdaifu"));
		mPhoneCodeArray.add(new PhoneCodeModel("马耳他", "Malta", "16501", "356", "MT / MLT", "maqita"));
		mPhoneCodeArray.add(new PhoneCodeModel("马拉维", "Malawi", "29615", "265", "MW / MWI", "malawei"));
		mPhoneCodeArray.add(new PhoneCodeModel("马来西亚", "Malaysia", "10097", "60", "MY / MYS", "malaixiya"));
		mPhoneCodeArray.add(new PhoneCodeModel("马里", "Mali", "12036", "223", "ML / MLI", "mali"));
		mPhoneCodeArray.add(new PhoneCodeModel("马其顿", "Macedonia", "38921", "389", "MK / MKD", "maqidun"));
		mPhoneCodeArray.add(new PhoneCodeModel("马绍尔群岛", "Marshall Islands", "57162", "692", "MH / MHL", "mashaoerqundao"));
		mPhoneCodeArray.add(new PhoneCodeModel("马约特", "Mayotte", "139088", "262", "YT / MYT", "mayuete"));
		mPhoneCodeArray.add(new PhoneCodeModel("毛里求斯", "Mauritius", "11761", "230", "MU / MUS", "maoliqiusi"));
		mPhoneCodeArray.add(new PhoneCodeModel("毛里塔尼亚", "Mauritania", "18450", "222", "MR / MRT", "maolitaniya"));
		// The code "1" is shared with Canada above; both stay in the table as separate models.
		mPhoneCodeArray.add(new PhoneCodeModel("美国", "United States", "10062", "1", "US / USA", "meiguo"));
		mPhoneCodeArray.add(new PhoneCodeModel("美国维尔京群岛", "U.S. Virgin Islands", "139975", "1-340", "VI / VIR",
				"meiguoweierjingqundao"));
		mPhoneCodeArray.add(new PhoneCodeModel("美属萨摩亚", "American Samoa", "54998", "1-684", "AS / ASM", "meishusamoya"));
		mPhoneCodeArray.add(new PhoneCodeModel("蒙古", "Mongolia", "14293", "976", "MN / MNG", "menggu"));
		mPhoneCodeArray.add(new PhoneCodeModel("蒙特塞拉特", "Montserrat", "24476", "1-664", "MS / MSR", "mengtesailate"));
		mPhoneCodeArray.add(new PhoneCodeModel("孟加拉国", "Bangladesh", "14783", "880", "BD / BGD", "mengjialaguo"));
		// The pinyin "bilu" puts this entry in the "b" bucket, although it sits between entries
		// that start with "m".
		mPhoneCodeArray.add(new PhoneCodeModel("秘鲁", "Peru", "11005", "51", "PE / PER", "bilu"));
		mPhoneCodeArray.add(new PhoneCodeModel("密克罗尼西亚", "Micronesia", "57163", "691", "FM / FSM", "mikeluonixiya"));
		mPhoneCodeArray.add(new PhoneCodeModel("缅甸", "Myanmar", "10179", "95", "MM / MMR", "miandian"));
		mPhoneCodeArray.add(new PhoneCodeModel("摩尔多瓦", "Moldova", "24945", "373", "MD / MDA", "moerduowa"));
		mPhoneCodeArray.add(new PhoneCodeModel("摩洛哥", "Morocco", "12033", "212", "MA / MAR", "moluoge"));
		mPhoneCodeArray.add(new PhoneCodeModel("摩纳哥", "Monaco", "11140", "377", "MC / MCO", "monage"));
		mPhoneCodeArray.add(new PhoneCodeModel("莫桑比克", "Mozambique", "11753", "258", "MZ / MOZ", "mosangbike"));
		mPhoneCodeArray.add(new PhoneCodeModel("墨西哥", "Mexico", "11656", "52", "MX / MEX", "moxige"));
		mPhoneCodeArray.add(new PhoneCodeModel("纳米比亚", "Namibia", "10762", "264", "NA / NAM", "namibiya"));
		mPhoneCodeArray.add(new PhoneCodeModel("南非", "South Africa", "10455", "27", "ZA / ZAF", "nanfei"));
		mPhoneCodeArray.add(new PhoneCodeModel("南极洲", "Antarctica", "10853", "672", "AQ / ATA", "nanjizhou"));
		mPhoneCodeArray.add(new PhoneCodeModel("南苏丹", "South Sudan", "19955", "211", "SS / SSD", "nansudan"));
		mPhoneCodeArray.add(new PhoneCodeModel("瑙鲁", "Nauru", "57166", "674", "NR / NRU", "naolu"));
		mPhoneCodeArray.add(new PhoneCodeModel("尼加拉瓜", "Nicaragua", "57155", "505", "NI / NIC", "nijialagua"));
		mPhoneCodeArray.add(new PhoneCodeModel("尼泊尔", "Nepal", "10069", "977", "NP / NPL", "niboer"));
		mPhoneCodeArray.add(new PhoneCodeModel("尼日尔", "Niger", "12027", "227", "NE / NER", "nirier"));
		mPhoneCodeArray.add(new PhoneCodeModel("尼日利亚", "Nigeria", "21111", "234", "NG / NGA", "niriliya"));
		mPhoneCodeArray.add(new PhoneCodeModel("纽埃", "Niue", "57168", "683", "NU / NIU", "niuai"));
		mPhoneCodeArray.add(new PhoneCodeModel("挪威", "Norway", "11160", "47", "NO / NOR", "nuowei"));
		mPhoneCodeArray.add(new PhoneCodeModel("帕劳", "Palau", "15911", "680", "PW / PLW", "palao"));
		mPhoneCodeArray.add(new PhoneCodeModel("皮特凯恩", "Pitcairn", "120761", "64", "PN / PCN", "pitekaien"));
		mPhoneCodeArray.add(new PhoneCodeModel("葡萄牙", "Portugal", "10172", "351", "PT / PRT", "putaoya"));
		mPhoneCodeArray.add(new PhoneCodeModel("日本", "Japan", "10183", "81", "JP / JPN", "riben"));
		mPhoneCodeArray.add(new PhoneCodeModel("瑞典", "Sweden", "10214", "46", "SE / SWE", "ruidian"));
		mPhoneCodeArray.add(new PhoneCodeModel("瑞士", "Switzerland", "10169", "41", "CH / CHE", "ruishi"));
		mPhoneCodeArray.add(new PhoneCodeModel("萨尔瓦多", "El Salvador", "57156", "503", "SV / SLV", "saerwaduo"));
		mPhoneCodeArray.add(new PhoneCodeModel("萨摩亚", "Samoa", "54998", "685", "WS / WSM", "samoya"));
		mPhoneCodeArray.add(new PhoneCodeModel("塞尔维亚", "Serbia", "26909", "381", "RS / SRB", "saierweiya"));
		mPhoneCodeArray.add(new PhoneCodeModel("塞拉利昂", "Sierra Leone", "57183", "232", "SL / SLE", "sailaliang"));
		mPhoneCodeArray.add(new PhoneCodeModel("塞内加尔", "Senegal", "12026", "221", "SN / SEN", "saineijiaer"));
		mPhoneCodeArray.add(new PhoneCodeModel("塞浦路斯", "Cyprus", "16648", "357", "CY / CYP", "saipulusi"));
		mPhoneCodeArray.add(new PhoneCodeModel("塞舌尔", "Seychelles", "16827", "248", "SC / SYC", "saisheer"));
		mPhoneCodeArray.add(new PhoneCodeModel("沙特阿拉伯", "Saudi Arabia", "11765", "966", "SA / SAU", "shatealabo"));
		mPhoneCodeArray.add(new PhoneCodeModel("圣巴泰勒米", "Saint Barthelemy", "70275", "590", "BL / BLM",
				"shengbatailemi"));
		mPhoneCodeArray.add(new PhoneCodeModel("圣诞岛", "Christmas Island", "106943", "61", "CX / CXR", "shengdandao"));
		mPhoneCodeArray.add(new PhoneCodeModel("圣多美和普林西比", "Sao Tome and Principe", "32925", "239", "ST / STP",
				"shengduomeihepulinxibi"));
		mPhoneCodeArray.add(new PhoneCodeModel("圣赫勒拿", "Saint Helena", "", "290", "SH / SHN", "shenghelena"));
		mPhoneCodeArray.add(new PhoneCodeModel("圣基茨和尼维斯", "Saint Kitts and Nevis", "57157", "1-869", "KN / KNA",
				"shengjiciheniweisi"));
		mPhoneCodeArray.add(new PhoneCodeModel("圣卢西亚", "Saint Lucia", "57158", "1-758", "LC / LCA", "shengluxiya"));
		mPhoneCodeArray.add(new PhoneCodeModel("圣马丁", "Saint Martin", "81953", "590", "MF / MAF", "shengmading"));
		mPhoneCodeArray.add(new PhoneCodeModel("圣马丁岛", "Sint Maarten", "113944", "1-721", "SX / SXM", "shengmadingdao"));
		mPhoneCodeArray.add(new PhoneCodeModel("圣马力诺", "San Marino", "15077", "378", "SM / SMR", "shengmalinuo"));
		mPhoneCodeArray.add(new PhoneCodeModel("圣皮埃尔和密克隆", "Saint Pierre and Miquelon", "69199", "508", "PM / SPM",
				"shengpiaierhemikelong"));
		mPhoneCodeArray.add(new PhoneCodeModel("圣文森特和格林纳丁斯", "Saint Vincent and the Grenadines", "57159", "1-784",
				"VC / VCT", "shengwensentehegelinnadingsi"));
		mPhoneCodeArray.add(new PhoneCodeModel("斯里兰卡", "Sri Lanka", "11058", "94", "LK / LKA", "sililanka"));
		mPhoneCodeArray.add(new PhoneCodeModel("斯洛伐克", "Slovakia", "11153", "421", "SK / SVK", "siluofake"));
		mPhoneCodeArray.add(new PhoneCodeModel("斯洛文尼亚", "Slovenia", "11852", "386", "SI / SVN", "siluowenniya"));
		mPhoneCodeArray.add(new PhoneCodeModel("斯瓦尔巴特", "Svalbard and Jan Mayen", "146609", "47", "SJ / SJM",
				"siwaerbate"));
		mPhoneCodeArray.add(new PhoneCodeModel("斯威士兰", "Swaziland", "57184", "268", "SZ / SWZ", "siweishilan"));
		mPhoneCodeArray.add(new PhoneCodeModel("苏丹", "Sudan", "15123", "249", "SD / SDN", "sudan"));
		mPhoneCodeArray.add(new PhoneCodeModel("苏里南", "Suriname", "36914", "597", "SR / SUR", "sulinan"));
		mPhoneCodeArray.add(new PhoneCodeModel("所罗门群岛", "Solomon Islands", "24406", "677", "SB / SLB", "suoluomenqundao"));
		mPhoneCodeArray.add(new PhoneCodeModel("索马里", "Somalia", "57185", "252", "SO / SOM", "suomali"));
		mPhoneCodeArray.add(new PhoneCodeModel("塔吉克斯坦", "Tajikistan", "24254", "992", "TJ / TJK", "tajikesitan"));
		mPhoneCodeArray.add(new PhoneCodeModel("中国台湾", "Taiwan", "12684", "886", "TW / TWN", "taiwan"));
		mPhoneCodeArray.add(new PhoneCodeModel("泰国", "Thailand", "10083", "66", "TH / THA", "taiguo"));
		mPhoneCodeArray.add(new PhoneCodeModel("坦桑尼亚", "Tanzania", "10818", "255", "TZ / TZA", "tansangniya"));
		mPhoneCodeArray.add(new PhoneCodeModel("汤加", "Tonga", "17753", "676", "TO / TON", "tangjia"));
		mPhoneCodeArray.add(new PhoneCodeModel("特克斯和凯科斯群岛", "Turks and Caicos Islands", "138732", "1-649", "TC / TCA",
				"tekesihekaikesiqundao"));
		mPhoneCodeArray.add(new PhoneCodeModel("特立尼达和多巴哥", "Trinidad and Tobago", "57160", "1-868", "TT / TTO",
				"telinidaheduobage"));
		mPhoneCodeArray.add(new PhoneCodeModel("突尼斯", "Tunisia", "11604", "216", "TN / TUN", "tunisi"));
		mPhoneCodeArray.add(new PhoneCodeModel("图瓦卢", "Tuvalu", "57164", "688", "TV / TUV", "tuwalu"));
		mPhoneCodeArray.add(new PhoneCodeModel("土库曼斯坦", "Turkmenistan", "35250", "993", "TM / TKM", "tukumansitan"));
		// Filed under "l" by its pinyin "liuniwang", apart from the "t" entries around it.
		mPhoneCodeArray.add(new PhoneCodeModel("留尼旺", "Reunion", "22478", "262", "RE / REU", "liuniwang"));
		mPhoneCodeArray.add(new PhoneCodeModel("托克劳", "Tokelau", "57169", "690", "TK / TKL", "tuokelao"));
		mPhoneCodeArray.add(new PhoneCodeModel("瓦利斯和富图纳群岛", "Wallis and Futuna", "10194", "681", "WF / WLF",
				"walisihefutunaqundao"));
		mPhoneCodeArray.add(new PhoneCodeModel("瓦努阿图", "Vanuatu", "52088", "678", "VU / VUT", "wanuatu"));
		mPhoneCodeArray.add(new PhoneCodeModel("危地马拉", "Guatemala", "17493", "502", "GT / GTM", "weidimala"));
		mPhoneCodeArray.add(new PhoneCodeModel("委内瑞拉", "Venezuela", "15757", "58", "VE / VEN", "weineiruila"));
		mPhoneCodeArray.add(new PhoneCodeModel("文莱", "Brunei", "10753", "673", "BN / BRN", "wenlai"));
		mPhoneCodeArray.add(new PhoneCodeModel("乌干达", "Uganda", "12034", "256", "UG / UGA", "wuganda"));
		mPhoneCodeArray.add(new PhoneCodeModel("乌克兰", "Ukraine", "15693", "380", "UA / UKR", "wukelan"));
		mPhoneCodeArray.add(new PhoneCodeModel("乌拉圭", "Uruguay", "12104", "598", "UY / URY", "wulagui"));
		mPhoneCodeArray.add(new PhoneCodeModel("乌兹别克斯坦", "Uzbekistan", "48878", "998", "UZ / UZB", "wuzibiekesitan"));
		mPhoneCodeArray.add(new PhoneCodeModel("希腊", "Greece", "10168", "30", "GR / GRC", "xila"));
		mPhoneCodeArray.add(new PhoneCodeModel("西班牙", "Spain", "10173", "34", "ES / ESP", "xibanya"));
		mPhoneCodeArray.add(new PhoneCodeModel("西撒哈拉", "Western Sahara", "57186", "212", "EH / ESH", "xisahala"));
		mPhoneCodeArray.add(new PhoneCodeModel("中国香港", "Hong Kong", "10189", "852", "HK / HKG", "xianggang"));
		mPhoneCodeArray.add(new PhoneCodeModel("象牙海岸", "Ivory Coast", "13122", "225", "CI / CIV", "xiangyahaiwan"));
		mPhoneCodeArray.add(new PhoneCodeModel("新加坡", "Singapore", "10754", "65", "SG / SGP", "xinjiapo"));
		mPhoneCodeArray.add(new PhoneCodeModel("新喀里多尼亚", "New Caledonia", "55201", "687", "NC / NCL", "xinkeliduoniya"));
		mPhoneCodeArray.add(new PhoneCodeModel("新西兰", "New Zealand", "10544", "64", "NZ / NZL", "xinxilan"));
		mPhoneCodeArray.add(new PhoneCodeModel("新泽西", "Jersey", "12520", "44-1534", "JE / JEY", "xinzexi"));
		mPhoneCodeArray.add(new PhoneCodeModel("匈牙利", "Hungary", "11094", "36", "HU / HUN", "xiongyali"));
		mPhoneCodeArray.add(new PhoneCodeModel("叙利亚", "Syria", "11217", "963", "SY / SYR", "xuliya"));
		mPhoneCodeArray.add(new PhoneCodeModel("牙买加", "Jamaica", "12030", "1-876", "JM / JAM", "yamaijia"));
		mPhoneCodeArray.add(new PhoneCodeModel("亚美尼亚", "Armenia", "32160", "374", "AM / ARM", "yameiniya"));
		mPhoneCodeArray.add(new PhoneCodeModel("也门", "Yemen", "21498", "967", "YE / YEM", "yemen"));
		mPhoneCodeArray.add(new PhoneCodeModel("伊拉克", "Iraq", "28466", "964", "IQ / IRQ", "yilake"));
		mPhoneCodeArray.add(new PhoneCodeModel("伊朗", "Iran", "11699", "98", "IR / IRN", "yilang"));
		mPhoneCodeArray.add(new PhoneCodeModel("以色列", "Israel", "10605", "972", "IL / ISR", "yiselie"));
		mPhoneCodeArray.add(new PhoneCodeModel("意大利", "Italy", "10051", "39", "IT / ITA", "yidali"));
		mPhoneCodeArray.add(new PhoneCodeModel("印度", "India", "10182", "91", "IN / IND", "yindu"));
		mPhoneCodeArray.add(new PhoneCodeModel("印度尼西亚", "Indonesia", "10181", "62", "ID / IDN", "yindunixiya"));
		mPhoneCodeArray.add(new PhoneCodeModel("英国", "United Kingdom", "10122", "44", "GB / GBR", "yingguo"));
		mPhoneCodeArray.add(new PhoneCodeModel("英属维尔京群岛", "British Virgin Islands", "139975", "1-284", "VG / VGB",
				"yingshuweierjingqundao"));
		mPhoneCodeArray.add(new PhoneCodeModel("英属印度洋领地", "British Indian Ocean Territory", "145703", "246", "IO / IOT",
				"yingshuyinduyanglingdi"));
		mPhoneCodeArray.add(new PhoneCodeModel("约旦", "Jordan", "11221", "962", "JO / JOR", "yuedan"));
		mPhoneCodeArray.add(new PhoneCodeModel("越南", "Vietnam", "10180", "84", "VN / VNM", "yuenan"));
		mPhoneCodeArray.add(new PhoneCodeModel("赞比亚", "Zambia", "11751", "260", "ZM / ZMB", "zanbiya"));
		mPhoneCodeArray.add(new PhoneCodeModel("乍得", "Chad", "28359", "235", "TD / TCD", "zhade"));
		mPhoneCodeArray.add(new PhoneCodeModel("直布罗陀", "Gibraltar", "16430", "350", "GI / GIB", "zhibuluotuo"));
		mPhoneCodeArray.add(new PhoneCodeModel("智利", "Chile", "10992", "56", "CL / CHL", "zhili"));
		mPhoneCodeArray.add(new PhoneCodeModel("中非共和国", "Central African Republic", "139951", "236", "CF / CAF",
				"zhongfeigongheguo"));
		// The last entry added, so it comes last in the master list and last in the "z" bucket.
		mPhoneCodeArray.add(new PhoneCodeModel("中国大陆", "China", "21536", "86", "CN / CHN", "zhongguo"));
	}

	// 初始化元素填充
	private void initMap() {
		// Both locals are reused on every pass of the loop; key is overwritten before any read, so
		// its starting empty string is never used as a map key.
		String key = "";
		ArrayList<PhoneCodeModel> list = null;
		for (PhoneCodeModel model : mPhoneCodeArray) {
			key = model.getFullPinyin();
			// Models whose full pinyin is null or empty are skipped, so they stay in the master
			// list and remain reachable by id, but they show up in no bucket.
			if (!TextUtils.isEmpty(key)) {
				// The key is the first character exactly as stored, with no case change; every
				// pinyin in this table is lowercase, so the keys are single lowercase letters,
				// e.g. "aerbaniya" gives "a".
				key = key.substring(0, 1);
				list = mPhoneCodeMap.get(key);
				// The first model for a letter creates and registers that letter's list; later
				// models with the same letter are appended to it, so the order inside a bucket
				// follows the master list. The HashMap itself keeps no alphabetical order of keys.
				if (list == null) {
					list = new ArrayList<PhoneCodeModel>();
					mPhoneCodeMap.put(key, list);
				}
				list.add(model);
			}
		}
	}

	// 释放数据
	public static void release() {
		// Does nothing when no instance exists, so calling it twice is harmless.
		if (instance != null) {
			// Both collections are cleared in place before the reference is dropped, so a map
			// obtained earlier from getPhoneCodeMap turns empty instead of keeping the old data
			// alive.
			instance.mPhoneCodeMap.clear();
			instance.mPhoneCodeArray.clear();
			// With the field back to null, the next getInstance builds a new instance and runs
			// initArray and initMap again.
			instance = null;
		}
	}

	// 获取热门国家列表
	public ArrayList<PhoneCodeModel> getHotCountry() {
		// A new list of new model objects on every call, with the same values as the matching
		// entries in the master list. They are distinct objects, so comparing one of them with ==
		// against an entry from getPhoneCodeMap or getPhoneModelByMddId is false, and changes to
		// them do not reach the shared table.
		ArrayList<PhoneCodeModel> list = new ArrayList<PhoneCodeModel>();
		list.add(new PhoneCodeModel("中国大陆", "China", "21536", "86", "CN / CHN", "zhongguo"));
		list.add(new PhoneCodeModel("中国香港", "Hong Kong", "10189", "852", "HK / HKG", "xianggang"));
		list.add(new PhoneCodeModel("中国澳门", "Macau", "10206", "853", "MO / MAC", "aomen"));
		list.add(new PhoneCodeModel("中国台湾", "Taiwan", "12684", "886", "TW / TWN", "taiwan"));
		list.add(new PhoneCodeModel("泰国", "Thailand", "10083", "66", "TH / THA", "taiguo"));
		list.add(new PhoneCodeModel("日本", "Japan", "10183", "81", "JP / JPN", "riben"));
		list.add(new PhoneCodeModel("韩国", "South Korea", "10184", "82", "KR / KOR", "hanguo"));
		list.add(new PhoneCodeModel("新加坡", "Singapore", "10754", "65", "SG / SGP", "xinjiapo"));
		list.add(new PhoneCodeModel("美国", "United States", "10062", "1", "US / USA", "meiguo"));
		return list;
	}

	/**
	 * Returns a one-element list holding a placeholder entry named by OTHER_COUNTRY_NAME; it is
	 * built fresh on each call and is not part of the master list or the map.
	 */
	public ArrayList<PhoneCodeModel> getOtherCountry() {
		ArrayList<PhoneCodeModel> list = new ArrayList<PhoneCodeModel>();
		// In the fourth argument, where the table's entries pass a dialing code such as "86", this
		// entry passes a prompt telling the user they can put the country code in front of the
		// phone number. It reuses China's other values and gets the pinyin "qitaguojia".
		list.add(new PhoneCodeModel(OTHER_COUNTRY_NAME, "China", "21536", "可在手机号前加入国家代码", "CN / CHN", "qitaguojia"));
		return list;

	}

	// 获取号码键值对
	public HashMap<String, ArrayList<PhoneCodeModel>> getPhoneCodeMap() {
		// Returns the live shared map, not a copy, so a caller that changes it changes it for
		// every other caller until release.
		return mPhoneCodeMap;
	}

	// 根据MddId获取对应的model，找不到时返回null
	public PhoneCodeModel getPhoneModelByMddId(String id) {

		// Stays null unless some model in the master list matches, which is how a missing id is
		// reported.
		PhoneCodeModel phoneModel = null;
		for (PhoneCodeModel model : mPhoneCodeArray) {
			// Compares with equals, so the match must be exact, including case and any spaces,
			// against the string each model reports.
			if (model.getMddId().equals(id)) {
				phoneModel = model;
				// Stopping at the first hit means that when several entries share an id, the one
				// added earliest in initArray is returned.
				break;
			}
		}
		// After release has emptied the master list, this lookup finds nothing and returns null
		// until getInstance rebuilds the table.
		return phoneModel;
	}

}
