/*
 * Builds a user's gallery state from one JSON object and answers the selection, sharing and store
 * rules that screens ask about. The JSON constructor runs in a fixed order: it reads the required
 * keys, builds the image folders, loads the share-disallow list, indexes every image URL in
 * photoMap, then parses movies and products against that index, and finishes with the optional
 * keys. photoMap ties a URL's hash code to a folder and file position, and favouriteImages keeps
 * such positions. Many checks depend on doneGallery and on product image counts against their
 * limits. Several of them read the application-wide WZApplication.userInfo instead of this object.
 */
package com.solrovia.photofixapp.entity;

import android.util.Pair;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.utils.GlobalFunc;
import com.solrovia.photofixapp.utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.util.TextUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class UserInfo {

    /**
     * Chosen from the Shoppayment key; any value other than the three exact lowercase names gives
     * NONE.
     */
    public enum PaymentType {BOTH, PAYPAL, CREDIT, NONE}

    /**
     * Keyed by the hashCode of a full image URL, with the value (folder index in images, file
     * index in that folder's files); paths with equal hash codes share one key, and the later put
     * wins.
     */
    public SparseArray<Pair<Integer, Integer>> photoMap = new SparseArray<>();

    public ArrayList<MoodboardInfo> moodboardInfos = new ArrayList<>();
    /**
     * Folders listed here with IsShare "No" are hidden by isFolderShareable and isShowImage; only
     * the JSON constructor fills this list.
     */
    public ArrayList<FolderShareInfo> jsonfolderShareDisallow = new ArrayList<>();
    /**
     * Holds bare paths from the buyalbumjson pics lists, trimmed and with empty entries removed;
     * they are not turned into full URLs.
     */
    public ArrayList<String> filesInQuickAlbum = new ArrayList<>();
    /**
     * Holds photoMap positions (folder index, file index) for favourite paths that matched an
     * indexed image; favourites that did not match are dropped.
     */
    public final ArrayList<Pair<Integer, Integer>> favouriteImages = new ArrayList<>();
    /**
     * isAbleToFinishSelectionForQuickAlbum compares the size of this set with the quick album
     * minimum.
     */
    public Set<String> scrollableImagePreviewSet = new HashSet<>();
    public long id = 0;

    public String facebookAlbumKey = "";

    public String txtFinishSelection = "";
    public String name = "";
    public int showImageName = 0;
    public String GUID = "";
    /**
     * When built from JSON this always ends with a slash, because the constructor appends one to
     * the base key.
     */
    public String baseUrl = "";
    /**
     * Prefix for each movie's path and images; a fixed address is used when baseVid can't be read.
     */
    private String baseVID = "";
    /**
     * Selection state: 0 and 2 allow selection, only 2 counts as limited, and 1 or any other value
     * counts as finished.
     */
    public int doneGallery = 0;
    public String invRecTime;
    public int allowInvitation = 0;

    public long views = 0;
    public long daysLeft = 0;
    public int showTheme = 0;
    public ArrayList<MovieInfo> movies = new ArrayList<>();
    public ArrayList<FolderInfo> images = new ArrayList<>();
    public ArrayList<ProductInfo> products = new ArrayList<>();
    public String paymentURL = "";
    public int showStore = 1;

    public String shareName = "";
    public String shareText = "";
    public String shareLink = "";


    //Invitation
    public String invLink;
    public String invCoupleName;
    public String invText;
    public String invPlace;
    public String invAddress;
    public String invCerTime;
    public String invBrideParent;
    public String invGroomParent;
    public String invUserPicUrl;
    public String smsInvite;
    public String smsRemind;
    public String smsThanks;

    public String addStoreToWhatsapp = "";
    public String sapakStoreID = "";
    public String txtCurrencyUser = "";
    public String txtShareSubject = "";
    public PaymentType paymentType = PaymentType.NONE;

    // QuickAlbum
    public boolean quickAlbumEnable = false;
    public int quickAlbumButtonMin = 0;
    public int quickAlbumButtonMax = 0;
    public int numberOfImagesQuickAlbum = 0;

    public String dateWed;
    public boolean showMoodboard = false;
    public int numberOfFavorites;
    public int favoriteToSelect;
    public boolean showShop;
    public boolean disableShare;
    public int pullToRefresh;


    //User Upload Photos
    public int allowUserUpload;
    public String uploadBucket;
    public String uploadKeyPrefix;
    public String AWSAccessKeyId;
    public String AWSSecretKey;
    String cognitoPool;
    public String cognitoRegion;

    public String txtEditNameOnCover;
    public String txtEditDateOnCover;
    public String txtEditTextForAlbumCover;
    public String dateOnCover;
    public String albumCoverTitle;
    public String txtFinishSelectionSuccess;
    public String txtEmailNotValid;
    public String txtOnlyJPGFilesSupported;

    public int hideCameraButton;

    public String txtStartUploading;
    public String txtSorryError;
    public String txtSorryErrorDescription;
    public String txtCongratulation;
    public String txtImagesUploaded;
    public String txtBackToImageFeed;


    /**
     * Sets up empty collections and hides the moodboard; the JSON constructor calls this first.
     */
    public UserInfo() {
        moodboardInfos = new ArrayList<>();
        showMoodboard = false;
        scrollableImagePreviewSet = new HashSet<>();
    }

    /**
     * Read from the remindImageCount key and used as the step in shouldShowDlgGoToMoodBoard.
     */
    public int remindImageCount = 0;

    /**
     * Keys read with get* are required: if one is absent or has the wrong type, a JSONException
     * fails the whole build. Keys read with opt* fall back to empty strings, 0 or false.
     */
    public UserInfo(JSONObject data) throws Exception {
        this();

        id = data.getInt("id");
        name = data.getString("name");

        GUID = data.getString("uguid");
        paymentURL = data.getString("paymentURL");
        // Example: base "h/gallery" becomes "h/gallery/", and the image paths and favourite URLs
        // below are built on it.
        baseUrl = data.getString("base") + "/";
        doneGallery = data.getInt("doneGallery");

        facebookAlbumKey = data.getString("facebookAlbumKey");
        allowInvitation = data.getInt("allowInvitation");
        showTheme = data.getInt("showTheme");

        // baseVid is the only early key with a fallback; any failure to read it selects a fixed
        // video base instead.
        try {
            baseVID = data.getString("baseVid") + "/";
        } catch (Exception e) {
            baseVID = "http://videos.example/blackandwhite/sample_wedding/";
        }
        invLink = data.getString("invLink");


        invCoupleName = data.getString("invCoupleNames");
        invText = data.getString("invText");
        invPlace = data.getString("invPlace");
        invRecTime = data.getString("invRecTime");
        invAddress = data.getString("invAddress");
        invCerTime = data.getString("invCerTime");
        showImageName = data.getInt("showImageName");

        invBrideParent = data.getString("invBrideParent");
        txtFinishSelection = data.getString("txtFinishSelection");
        invGroomParent = data.getString("invGroomParent");
        invUserPicUrl = data.getString("invUserPicUrl");
        smsInvite = data.getString("smsInvite");
        smsRemind = data.getString("smsRemind");
        smsThanks = data.getString("smsThanks");

        views = data.getLong("views");
        daysLeft = data.getLong("daysLeft");
        dateWed = data.getString("datewed");

        //parse images
        try {

            // names() returns null for an empty object, so the loop then throws; the catch below
            // leaves images empty in that case.
            JSONObject albums = data.getJSONObject("images");
            JSONArray albumNames = albums.names();
            for (int i = 0; i < albumNames.length(); i++) {
                FolderInfo folderInfo = new FolderInfo();
                String albumName = albumNames.getString(i);
                folderInfo.title = albumName;
                JSONArray albumImages = albums.getJSONArray(albumName);
                for (int j = 0; j < albumImages.length(); j++) {
                    String filePath = albumImages.getString(j);
                    // Leading slashes are stripped so the join below has exactly one separator;
                    // "//a.jpg" and "/a.jpg" both become "a.jpg".
                    if (filePath.startsWith("//")) {
                        filePath = filePath.substring(2);
                    } else if (filePath.startsWith("/")) {
                        filePath = filePath.substring(1);
                    }
                    // The URL joins base, album and file; the replace then collapses the doubled
                    // "/gallery/gallery/" run that the join produces when the base ends in
                    // gallery/ and the album is named gallery.
                    filePath = GlobalFunc.encodeUrl(baseUrl + albumName + "/" + filePath);
                    filePath = filePath.replace("/gallery/gallery/", "/gallery/");
                    folderInfo.files.add(filePath);
                }
                images.add(folderInfo);
            }
        } catch (Exception e) {
            // A failure stops image parsing: folders already added stay, and the folder in
            // progress is dropped.
            e.printStackTrace();
        }

        // This list must be filled before any isFolderShareable or isShowImage call, since both
        // read it. Unlike the images block, a missing key here throws.
        JSONArray jsonfolderShareDisallow = data.getJSONArray("jsonfolderShareDisallow");
        for (int i = 0; i < jsonfolderShareDisallow.length(); i++) {
            JSONObject jsonObject = jsonfolderShareDisallow.getJSONObject(i);
            // Gson maps each object onto FolderShareInfo by field name, so the JSON keys must
            // match names such as dir and IsShare.
            FolderShareInfo folderShare = new Gson().fromJson(jsonObject.toString(), FolderShareInfo.class);
            this.jsonfolderShareDisallow.add(folderShare);
        }

        ArrayList<FolderInfo> shareableFolders = new ArrayList<>();
        for (FolderInfo folderInfo : images) {
            if (isFolderShareable(folderInfo.title)) {
                shareableFolders.add(folderInfo);
            }
        }

        // These indices are positions in images, so photoMap stays valid only while images keeps
        // its order.
        for (int i = 0; i < images.size(); i++) {
            for (int j = 0; j < images.get(i).files.size(); j++) {
                String path = images.get(i).files.get(j);
                photoMap.put(path.hashCode(), Pair.create(i, j));
            }
        }

        //parse movies
        JSONArray moviesData = data.getJSONArray("movies");
        for (int i = 0; i < moviesData.length(); i++) {
            JSONObject movieObject = moviesData.getJSONObject(i);
            // Gson fills MovieInfo by field name; path and images are then made absolute with
            // baseVID.
            MovieInfo movieInfo = new Gson().fromJson(movieObject.toString(), MovieInfo.class);
            movieInfo.path = GlobalFunc.encodeUrl(baseVID + movieInfo.path);
            movieInfo.images = GlobalFunc.encodeUrl(baseVID + movieInfo.images);
            movies.add(movieInfo);
        }

        JSONArray productsData = data.getJSONArray("products");
        for (int i = 0; i < productsData.length(); i++) {
            // Products are built after photoMap is complete and receive it along with baseUrl.
            products.add(new ProductInfo(productsData.getJSONObject(i), baseUrl, photoMap));
        }
        showStore = data.optInt("showStore");
        shareName = data.optString("shareName");
        shareText = data.optString("shareText");
        shareLink = data.optString("shareLink");
        addStoreToWhatsapp = data.optString("addStoreToWhatsapp");
        sapakStoreID = data.optString("sapakStoreID");
        txtCurrencyUser = data.optString("txtCurrencyUser");
        txtShareSubject = data.optString("txtShareSubject");
        // Matching is exact and case-sensitive: "both" gives BOTH, but "Both" or a missing key
        // gives NONE.
        String paymentStr = data.optString("Shoppayment");
        if ("paypal".equals(paymentStr)) {
            paymentType = PaymentType.PAYPAL;
        } else if ("credit".equals(paymentStr)) {
            paymentType = PaymentType.CREDIT;
        } else if ("both".equals(paymentStr)) {
            paymentType = PaymentType.BOTH;
        } else {
            paymentType = PaymentType.NONE;
        }

        // QuickAlbum
        String quickAlbumEnableStr = data.optString("addQuickAlbumButton");
        // parseBoolean is true only for "true" in any letter case; any other value, or a missing
        // key, gives false.
        quickAlbumEnable = Boolean.parseBoolean(quickAlbumEnableStr);

        // Unlike the other optional keys, the two button bounds must hold integer text, or
        // parseInt throws and the whole constructor fails.
        String quickAlbumMinButtonStr = data.optString("QuickAlbumButtonMin");
        quickAlbumButtonMin = Integer.parseInt(quickAlbumMinButtonStr);

        String quickAlbumMaxButtonStr = data.optString("QuickAlbumButtonMax");
        quickAlbumButtonMax = Integer.parseInt(quickAlbumMaxButtonStr);

        numberOfImagesQuickAlbum = data.optInt("numberOfImagesQuickAlbum");

        JSONArray buyalbumjson = data.optJSONArray("buyalbumjson");
        if (buyalbumjson != null) {
            for (int i = 0; i < buyalbumjson.length(); i++) {
                // Each entry must be a JSON object, or the cast throws.
                JSONObject album = (JSONObject) buyalbumjson.get(i);
                String pics = album.optString("pics");
                // pics is a comma-separated list; entries are trimmed and empty ones skipped, so
                // "a.jpg, ,b.jpg" yields a.jpg and b.jpg.
                String[] split = pics.split(",");

                for (int j = 0; j < split.length; j++) {
                    String path = split[j];
                    path = path.trim();
                    if (!TextUtils.isEmpty(path)) {
                        // When the base contains gallery, every gallery in the path is removed, so
                        // "gallery/a.jpg" becomes "/a.jpg".
                        if (baseUrl.contains("gallery")) {
                            path = path.replace("gallery", "").replace("/gallery", "");
                        }
                        filesInQuickAlbum.add(path);
                    }
                }
            }
        }

        JSONArray moodboardJsonArr = data.optJSONArray("moodboards");
        if (moodboardJsonArr != null) {
            for (int i = 0, endIndex = moodboardJsonArr.length(); i < endIndex; i++) {
                // optJSONObject gives null for an entry that is not an object, and that null is
                // passed to MoodboardInfo unchanged.
                moodboardInfos.add(new MoodboardInfo(moodboardJsonArr.optJSONObject(i)));
            }
        }

        numberOfFavorites = data.optInt("numberOfFavorites");
        favoriteToSelect = data.optInt("favoriteToSelect");

        JSONArray jsonFavouriteImages = data.optJSONArray("favouriteImages");
        if (jsonFavouriteImages != null) {
            for (int i = 0; i < jsonFavouriteImages.length(); i++) {
                String path = jsonFavouriteImages.optString(i);
                // Applies the same gallery stripping as the quick album paths before the name
                // becomes a full URL for lookup.
                if (baseUrl.contains("gallery")) {
                    path = path.replace("gallery", "").replace("/gallery", "");
                }
                path = Utils.fileNameToUrl(baseUrl, null, path);
                // Lookup is by hash code, so a favourite is kept only when its built URL matches
                // an indexed image URL; others are skipped silently.
                Pair<Integer, Integer> pair = photoMap.get(path.hashCode());
                if (pair != null) {
                    favouriteImages.add(pair);
                }
            }
        }

        showMoodboard = data.optBoolean("showMoodboard");
        scrollableImagePreviewSet = new HashSet<>();

        remindImageCount = data.optInt("remindImageCount");

        showShop = data.optBoolean("showShop");
        disableShare = data.optBoolean("disableShare");
        pullToRefresh = data.optInt("pullToRefresh");

        allowUserUpload = data.optInt("allowUserUpload");
        uploadBucket = data.optString("uploadBucket");
        uploadKeyPrefix = data.optString("uploadKeyPrefix");
        AWSAccessKeyId = data.optString("AWSAccessKeyId");
        AWSSecretKey = data.optString("AWSSecretKey");
        // Package-private; getCognitoPoolid trims it before it is used.
        cognitoPool = data.optString("cognitoPool");
        cognitoRegion = data.optString("cognitoRegion");

        txtEditNameOnCover = data.optString("txtEditNameOnCover");
        txtEditDateOnCover = data.optString("txtEditDateOnCover");
        txtEditTextForAlbumCover = data.optString("txtEditTextForAlbumCover");
        dateOnCover = data.optString("dateOnCover");
        albumCoverTitle = data.optString("albumCoverTitle");

        txtFinishSelectionSuccess = data.optString("txtFinishSelectionSuccess");
        txtEmailNotValid = data.optString("txtEmailNotValid");
        txtOnlyJPGFilesSupported = data.optString("txtOnlyJPGFilesSupported");
        hideCameraButton = data.optInt("hideCameraButton");

        txtStartUploading = data.optString("txtStartUploading");
        txtSorryError = data.optString("txtSorryError");
        txtSorryErrorDescription = data.optString("txtSorryErrorDescription");
        txtCongratulation = data.optString("txtCongratulation");
        txtImagesUploaded = data.optString("txtImagesUploaded");
        txtBackToImageFeed = data.optString("txtBackToImageFeed");

    }

    /**
     * Returns false only when an entry's dir equals the folder title exactly and its IsShare is
     * exactly "No"; an empty list, or any other IsShare value, allows sharing.
     */
    public boolean isFolderShareable(String item) {
        for (int i = 0; i < jsonfolderShareDisallow.size(); i++) {
            FolderShareInfo folderShareInfo = jsonfolderShareDisallow.get(i);
            if (folderShareInfo.dir.equals(item) && folderShareInfo.IsShare.equals("No")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Unlike isFolderShareable, this matches when the image string merely contains an entry's dir,
     * so dir "Party" hides "h/Party/a.jpg" and also "h/AfterParty/b.jpg".
     */
    public boolean isShowImage(String image) {
        for (int i = 0; i < jsonfolderShareDisallow.size(); i++) {
            FolderShareInfo folderShareInfo = jsonfolderShareDisallow.get(i);
            if (image.contains(folderShareInfo.dir) && folderShareInfo.IsShare.equals("No")) {
                return false;
            }
        }
        return true;
    }

    /**
     * An id above zero means a user was loaded; the default constructor leaves id at 0.
     */
    public boolean isLogined() {
        return id > 0;
    }

    /**
     * True only when doneGallery is 2.
     */
    public boolean isLimited() {
        return (doneGallery != 0 && doneGallery != 1 && doneGallery == 2);
    }

    /**
     * Maps 0 and 2 to false, and 1 or any other value, such as 3 or -1, to true.
     */
    public boolean hasFinishedSelection() {
        boolean isFinishedSelection = false;

        if (doneGallery == 0) {
            isFinishedSelection = false;
        } else if (doneGallery == 1) {
            isFinishedSelection = true;
        } else if (doneGallery == 2) {
            isFinishedSelection = false;
        } else {
            isFinishedSelection = true;
        }

        return isFinishedSelection;
    }

    /**
     * When doneGallery is 0 or 2, showMoodboard makes exactly one of this and
     * isFeatureNormalSelectionEnable true; in any other state both are false.
     */
    public boolean isFeatureMoodBoardEnable() {
        return (doneGallery == 0 || doneGallery == 2) && showMoodboard;
    }

    public boolean isFeatureNormalSelectionEnable() {
        return (doneGallery == 0 || doneGallery == 2) && !showMoodboard;
    }

    /**
     * Opens only in state 1 with the feature flag set; other finished values, such as 3, do not
     * qualify.
     */
    public boolean isFeatureQuickAlbumEnable() {
        return doneGallery == 1
                && quickAlbumEnable;
    }

    /**
     * Reads WZApplication.userInfo rather than this object and is true once its favourites reach
     * favoriteToSelect, so a favoriteToSelect of 0 always gives true.
     */
    public boolean isAbleToCreateDesignAlbum() {
        return WZApplication.userInfo.favouriteImages.size() >= WZApplication.userInfo.favoriteToSelect;
    }

    /**
     * Mixes this object's preview set with the minimum from WZApplication.userInfo; with a minimum
     * of 3, three previews are enough.
     */
    public boolean isAbleToFinishSelectionForQuickAlbum() {
        return scrollableImagePreviewSet.size() >= WZApplication.userInfo.quickAlbumButtonMin;
    }

    /**
     * True when every product in WZApplication.userInfo has at least one image and at least its
     * limit. Limits 10 and 5 with 12 and 5 images pass, while an empty product fails even with
     * limit 0. With no products the result is true.
     */
    public boolean isAbleToGoToDesignAlbumScreen() {
        boolean isAllLimit = true;
        for (ProductInfo p : WZApplication.userInfo.products) {
            int imageSize = p.images.size();
            if (imageSize == 0 || imageSize < p.limit) {
                isAllLimit = false;
                break;
            }
        }
        return isAllLimit;
    }

    /**
     * Each product must hold exactly its limit, so 11 images against limit 10 fails; with no
     * products the result is true.
     */
    public boolean isAllProductsReachLimit() {
        boolean isAllGalleryReachLimit = true;
        for (ProductInfo p : WZApplication.userInfo.products) {
            int imageSize = p.images.size();
            if (imageSize != p.limit) {
                isAllGalleryReachLimit = false;
                break;
            }
        }
        return isAllGalleryReachLimit;
    }

    /**
     * True as soon as one product holds exactly its limit; with no products the result is false.
     */
    public boolean isAnyProductReachLimit() {
        boolean isAnyGalleryReachLimit = false;
        for (ProductInfo p : WZApplication.userInfo.products) {
            int imageSize = p.images.size();
            if (imageSize == p.limit) {
                isAnyGalleryReachLimit = true;
                break;
            }
        }
        return isAnyGalleryReachLimit;
    }

    /**
     * This runs only once every product is at or past its limit, so subImageSize is never
     * negative; the first product that fits the rule returns true.
     */
    public boolean shouldShowDlgGoToMoodBoard() {
        if (isAbleToGoToDesignAlbumScreen()) {
            for (ProductInfo p : WZApplication.userInfo.products) {
                int imageSize = p.images.size();
                // subImageSize counts images past the limit. With limit 10 and remindImageCount 5,
                // 15 or 20 images prompt the dialog, but exactly 10 does not. A remindImageCount of 0
                // never prompts it.
                int subImageSize = imageSize - p.limit;
                if (imageSize != 0 && subImageSize != 0 && remindImageCount != 0 && subImageSize % remindImageCount == 0) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * With doneGallery 0 each product needs at least its limit, and with 2 exactly its limit,
     * since the two bounds below meet at one value; limit 10 with 12 images passes in state 0 but
     * not in state 2. Any other state returns false, and no products returns true for states 0 and
     * 2.
     */
    public boolean isAbleToFinishSelection() {
        boolean isAbleToFinish = false;
        if (doneGallery == 0) {
            isAbleToFinish = true;
            for (ProductInfo p : WZApplication.userInfo.products) {
                int imageSize = p.images.size();
                if (imageSize < p.limit) {
                    isAbleToFinish = false;
                }
            }
        } else if (doneGallery == 2) {
            isAbleToFinish = true;
            for (ProductInfo p : WZApplication.userInfo.products) {
                int imageSize = p.images.size();
                if (!(imageSize >= p.limit && imageSize <= p.limit)) {
                    return false;
                }
            }
        }
        return isAbleToFinish;
    }

    /**
     * Writes only 0 or 1, so the limited state 2 can't be set here.
     */
    public void setDoneGallery(boolean flag) {
        this.doneGallery = (flag == true) ? 1 : 0;
    }

    public String getfacebookAlbumKey() {
        return facebookAlbumKey;
    }

    public void setfacebookAlbumKey(String facebookAlbumKey) {
        this.facebookAlbumKey = facebookAlbumKey;
    }

    /**
     * Drops the last two characters, so "abcdef" gives "abcd"; cognitoPool needs at least two
     * characters and is null after the default constructor.
     */
    public String getCognitoPoolid() {
        return cognitoPool.substring(0, cognitoPool.length() - 2);
    }
}
