/*
 * Holds one photographer's whole app configuration, read from a single JSON object: identity and
 * rating data, many display strings, gallery folders, videos, reviews, links and ARGB color
 * values. The JSON constructor fills the fields in a fixed order. Keys read with getString,
 * getInt, getLong or getJSONArray outside a try block are required, so a missing one aborts
 * construction with an exception. Three try blocks (image folders, txtDone, and the block from
 * fontColor to privacyPolicyShow) catch their own failures and leave the affected fields at their
 * declared defaults. Image file URLs are built on base, so base must be set before the folder loop
 * runs, and the available* and isEnglishVersion methods derive layout choices from isbussinessCard
 * and direction once parsing is done.
 */
package com.solrovia.photofixapp.entity;

import android.graphics.Color;
import android.util.Log;

import com.google.gson.Gson;
import com.solrovia.photofixapp.utils.GlobalFunc;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Plain data holder with public mutable fields. The no-arg constructor gives declared defaults
 * only, and the JSON constructor overwrites them key by key.
 */
public class PhotographerInfo
{
	/**
	 * Log tag, used only when the styling and shop try block in the JSON constructor fails.
	 */
	private static final String TAG = "PhotographerInfo";

	/**
	 * Filled from the required "id" key with getLong, so it stays 0 only in instances made with
	 * the no-arg constructor.
	 */
	public long id = 0;
	public String description = "";
	/**
	 * avgRating and numReviews are kept as the strings the JSON delivers and are not converted to
	 * numbers here.
	 */
	public String avgRating = "";
	public String numReviews = "";
	public String address = "";

	public String facebookReviewPageID = "";
	public String txtAddReview = "";
	public String txtReviews = "";
	public String txtOn = "";
	public String txtUsers = "";
	public String txtReviewFrom = "";
	public String background = "";
	public String shareName = "";
	/**
	 * Defaults to 1 for no-arg instances; the JSON constructor overwrites it from the required int
	 * key "portFolioShare".
	 */
	public int portFolioShare = 1;
	
	public String shareLink = "";
	public String welcome = "";
	public String applicationAbout="";
	public String usernamePrefix="";
	public String txtPhotographerAboutTitle="";
	public String logo = "";
	public String name = "";
	public int isbussinessCard = 0;// 0 - default, 1 - no login button, 2 - no photographer button
	/**
	 * Each entry is mapped from one element of the "links" array by Gson, which matches JSON keys
	 * to LinkInfo field names.
	 */
	public ArrayList<LinkInfo> links = new ArrayList<LinkInfo>();
	public String base = "";
	/**
	 * Read from the key "baseVid", with a different capital than the field, and given a trailing
	 * "/" the same way as base.
	 */
	public String baseVID = "";
	/**
	 * One FolderInfo per key of the "images" object: title is the key, and files holds full
	 * encoded URLs built from base, the key and each file name.
	 */
	public ArrayList<FolderInfo> images = new ArrayList<FolderInfo>();
	/**
	 * movies, reviews and facebookImages are each mapped element by element by Gson from required
	 * JSON arrays of the same purpose.
	 */
	public ArrayList<VideoInfo> movies = new ArrayList<VideoInfo>();
	public ArrayList<ReviewInfo> reviews = new ArrayList<ReviewInfo>();
	public ArrayList<FBImageInfo> facebookImages = new ArrayList<FBImageInfo>();
	public ArrayList<AlbumStyleInfo> albumInfos = new ArrayList<AlbumStyleInfo>();
	
	public String shareText = "";
	public String welcomeAlign = "";
	/**
	 * Has no initializer, so it is null in a no-arg instance until the JSON constructor sets it.
	 */
	public String txtGoMenu;
	public String txtphotographerButton = "";
	public String txtvideo = "";
	public String txtMyCorner = "";
	public String txtphoto = "";
	public String txtportfolio = "";
	public String txtVidoeP = "";
	public String txtuserButton = "";
	public String txtLogin = "";
	public String txtPassword = "";
	public String backgroundImage = "";
	public String txtloginButton = "";
	public String txtDone = "";
	public String txtEmpty = "";
	public String txtWrong = "";
	public String txtFolders = "";
	public String txtProducts = "";
	public String txtPhotographer = "";
	public String txtNotification = "";
	public String txtFinishSelection = "";
	public String txtMyVideo = "";
	public String txtLogout = "";
	public String txtAlbum="";
	/**
	 * Only the exact string "ltr" makes isEnglishVersion return true.
	 */
	public String direction="";
	public String shareguestslist="";
	public String youtubeto="";
	
	public String txtWeddingGuests="";
	public String txtDaysLeft="";
	public String txtVideoWed="";
	public String txtTutorialWed="";
	public String txtInvetationSettings="";
	public String txtToInvite="";
	public String txtSendAll="";
	public String txtImport="";
	public String txtAdd="";
	public String txtInvite="";
	public String txtResponded="";
	public String txtRemind="";
	public String txtThanks="";
	public String txtWaitingResponse="";
	public String txtReinviteAll="";
	public String txtReInvite="";
	public String txtNotComing="";
	public String txtGuestsList="";
	public String txtAddGuest="";
	public String txtComing="";
	public String txtFilterGuest="";
	public String txtMaybeComing="";
	public String txtWaitingForResponse="";
	public String txtReInvited="";
	public String txtInvited="";
	public String txtInvitationTitle="";
	public String txtCoupleImage="";
	public String txtDateWed ="";
	public String txtCoupleNames ="";
	public String txtInvText ="";
	public String txtPlaceName ="";
	public String txtPlaceAddress ="";
	public String txtCerTime ="";
	public String txtRecTime ="";
	public String txtBrideParent ="";
	public String txtGroomParents ="";
	public String txtPreview ="";
	public String txtSave="";
	
	public String txtaddguest="";
	public String txtSaveAdd="";
	public String TxtDefaultName="";
	public String TxtDefaultPhone="";
	public String txtEditTitle="";
	
	public String txtCommingMaybe="";
	public String txtCommingSure="";
	public String txtDeleteGuest="";
	public String txtSaveChanges="";
	public String txtTitleToInvite="";
	public String txtTitleResponded="";
	public String txtTitlleWaitingResponse="";
	public String txtTitleNotComing="";
	public String txtImportContacts="";
	public String txtClearSelection="";
	public String txtImportGuestList="";
	
	
	public String txtThanksTitleSMS="";
	public String txtRemindTitleSMS="";
	public String txtInviteTitleSMS="";
	
	public String smsTitleText="";
	public String txtInvitation="";
	
	public String txtViews = "";
	public String txtAlbumStyle = "";
	
	/**
	 * Set to a fixed literal by the JSON constructor, not read from the JSON.
	 */
	public String txtShareApp = "";

	/**
	 * Entries are stored exactly as given, unlike images, which are prefixed with base and passed
	 * through GlobalFunc.encodeUrl.
	 */
	public ArrayList<String> loginPictures = new ArrayList<String>();
		
		
	public String txtAddShare = "";
	public String txtShareAdded = "";
	public String txtShareAll = "";
	/**
	 * Set to a fixed literal by the JSON constructor, not read from the JSON.
	 */
	public String txtMaxLimitMessage = "";
	
	public String facebookAppID = "";
	public String facebookAppSecret = "";
	
	/**
	 * Read as a required int from "showReviewPopup".
	 */
	public int showReviewPopup = 0;
	/**
	 * These review strings have no initializer and stay null in a no-arg instance.
	 */
	public String txtPhotographerRating;
	public String txtReviewFirstLine;
	public String txtReviewSecondLine;
	public String txtFacebookReview;
	public String txtNotNow;
	public String txtDontShowAgain;
	
	/**
	 * Color fields from here on hold packed ARGB ints produced by Color.parseColor in the JSON
	 * constructor. They keep Color.BLACK when the styling try block stops before reaching them.
	 */
	public int fontColor = Color.BLACK;
	public int loginColor = Color.BLACK;
	public String designTopImageURL = "";
	public int panelbarColor = Color.BLACK;
	public int reviewTextColor = Color.BLACK;
	public int reviewColor = Color.BLACK;
	
	
	public int titleFontColor= Color.BLACK;
	public int titleBackColor= Color.BLACK;
	public int scrollGalleryBackground= Color.BLACK;
	public int scrollGalleryFont= Color.BLACK;
	public int scrollGalleryBtnNotSelect= Color.BLACK;
	public int scrollGalleryBtnSelect= Color.BLACK;
	/**
	 * Kept as a raw string, unlike the neighbouring color ints.
	 */
	public String scrollGalleryShareBottom= "";
	public int scrollGalleyShareBackground= Color.BLACK;
	public int generalBackground= Color.BLACK;
	/**
	 * Kept as a raw string inside the styling block, so it also stays "" if an earlier color in
	 * that block fails.
	 */
	public String menuImg= "";
	
	
	public int reviewListTitles=Color.BLACK;
	public int reviewListText= Color.BLACK;
	public int reviewListTextTime= Color.BLACK;
	
	
	
	public ArrayList<PhotographerProduct> photographerProducts = new ArrayList<PhotographerProduct>();
	
	public String txtShoppingCart="";
	public String txtYourCart="";
	public String txtCheckout="";		
	public String txtCurrency="";		
	public String txtDiscount="";		
	public String txtSubTotal="";		
	public String txtItems="";		
	public String txtProceedToCheckout="";		
	public String txtContinueShopping="";		
	public String txtAddToCart="";		
	public String txtCropPreview="";		
	public String txtAddShippingAddress="";		
	public String txtAddPaymentMethod="";		
	public String txtAddShippingMethod="";		
	public String txtShippingAddress="";		
	public String txtPaymentMethod="";		
	public String txtShippingAndHandling="";		
	public String txtTotal="";		
	public String txtDeliveryCharges="";		
	public String txtYouPay="";		
	public String txtPlaceOrder="";		
	public String txtFirstName="";		
	public String txtLastName="";		
	public String txtPhone="";		
	public String txtEmail="";		
	public String txtCountry="";		
	public String txtCity="";		
	public String txtAddress="";		
	public String txtZipCode="";		
	public String txtState="";		
	public String txtCongratulation="";		
	public String txtOrderComplete="";		
	public String txtGoToProductSelection="";		
	public String txtSelectedPic="";		
	public String txtClosePreview="";		
	public String txtSelectedProduct="";		
	public String txtJustAddedToCart="";		
	public String txtEditShippingAddress="";		
	public String txtApply="";		
	public String txtSelectPaymentMethod="";		
	public String txtEnterShippingMethod="";		
	/**
	 * No initializer, so it stays null if the styling block aborts before setting it.
	 */
	public String txtMyCart;
	public String txtShop="";
	public String txtAddToShareMess="";
	public String txtAddToCartMess="";

	public String basePathPrint="";
	public String txtToPrintPhone="";
	public String txtPleaseFillAllDetails="";
	public String txtShopNow="";
	public String txtSelected="";
	public String txtAll="";
	public String txtselectUpFrom="";
	public String txtPrintMe="";
	public String txtTitleShop="";
	public String txtPlaceOrderWithCreditCard="";
	
	public String txtMakeAQuickAlbum="";
	public String txtmin="";
	public String txtmax="";
	public String txtCreateBeautiful="";
	public String txtOneClick="";
	public String txtSelecFromXtoY="";
	public String txtSelecToY="";
	public String txtSelecFromX="";
	public String txtWhenFinishSelecting="";
	public String txtStartSelecting="";
	public String txtFinishedSelectingPhotos="";
	/**
	 * Read from the same JSON keys as txtProceedToCheckout and txtCheckout, so both pairs carry
	 * the same text.
	 */
	public String txtProceedToCheckout_QuickAlbum="";
	public String txtCheckout_QuickAlbum="";
	public String txtNoThanksContinueSelecting="";
	public String txtContinueSelection="";
	public String txtButAblum="";
	public String txtImageSelectionMissing="";
	public String txtYesFinishSelection="";
	public String moodboardTitle="";
	public String txtSelectPhotosForAlbum="";
	public String txtFavoritePhotos="";
	public String txtFavoritesPhotoDesc="";
	public String txtAlbumPhotos="";
	public String txtSelectinNotFinished="";
	public String txtContinueSelecting="";
	public String txtSelectYMoreFavorites="";
	public String txtDesignAlbum="";
	public String txtFavoriteImages="";
	public String txtFavorites="";
	public String txtYesGoToAlbum="";
	public String txtExcellent="";
	public String txtMoodboardTXT="";
	public String txtBackToGallery="";
	public String txtShareBlock="";
	public String txtYesGoDesignAndFav="";
	public String txtDidYouFinish="";
	public String txtPhotoSelection="";
	public String txtContact="";
	public String sapakPhone="";
	public String txtCreateYourAlbum="";
	public String txtYesDesignAlbum="";
	public String txtYesThisMyStyle="";
	
	/**
	 * Fields here without an initializer stay null, and privacyPolicyShow stays false, when the
	 * JSON constructor does not reach them.
	 */
	public String privacyPolicyTitle;
	public String txtTermsOfUse;
	public String txtAgreeUserPolicy="";
	public String txtYesContinueSelecting;
	public String txtContactUsEmail;
	public String emailSupport;
	public String txtChooseYourStyle;
	public String txtIsLimitedToXPhotos;
	public String txtAuthorizationAgreement;
	public String txtAgree;
	public String txtCancel;
	public boolean privacyPolicyShow;

	/**
	 * Int fields with no initializer, so they are 0 rather than Color.BLACK until Color.parseColor
	 * sets them.
	 */
	public int shareSelectedBack;
	public int shareSelectedFontColor;
	
	
	/**
	 * True for any value other than 1 and 2: 0 gives true, 1 and 2 give false, and an unexpected 3
	 * gives true.
	 */
	public boolean availableFooter(){
		return isbussinessCard != 1 && isbussinessCard != 2;
	}
	
	/**
	 * False only when isbussinessCard is 2. The value 1 still shows the photographer entry.
	 */
	public boolean availablePhotographer(){
		return isbussinessCard != 2;
	}
	
	/**
	 * False only when isbussinessCard is 1. The value 2 still shows the login button.
	 */
	public boolean availableLoginButton(){
		return isbussinessCard != 1;
	}
	
	/**
	 * The constant is on the left, so a null direction returns false instead of throwing. The
	 * match is case-sensitive, so "LTR" and "rtl" both give false.
	 */
	public boolean isEnglishVersion(){
		return "ltr".equals(direction);
	}
	
	/**
	 * Gives an instance holding only the declared defaults. Every list field is empty and
	 * non-null.
	 */
	public PhotographerInfo()
	{
	}
	
	/**
	 * Parses the full configuration in a fixed order. A missing required key or a wrong type
	 * outside the three try blocks throws, so no instance is returned. Failures inside the try
	 * blocks are logged, and the constructor still completes with defaults for the fields it did
	 * not reach.
	 */
	public PhotographerInfo(JSONObject jsonObj) throws Exception
	{
		// Field initializers have already run at this point, so the list fields are non-null for
		// the add calls below.
		this();
	
		// getLong and getString throw JSONException when the key is missing, and the exception
		// leaves the constructor through its throws clause.
		this.id = jsonObj.getLong("id");
		this.description = jsonObj.getString("Description");
		
		this.avgRating = jsonObj.getString("AvgRating");
		this.numReviews = jsonObj.getString("numReviews");
		this.address = jsonObj.getString("Address");
		
		this.facebookReviewPageID = jsonObj.getString("facebookReviewPageID");
		this.txtAddReview = jsonObj.getString("txtAddReview");
		this.txtReviews = jsonObj.getString("txtReviews");
		this.txtOn = jsonObj.getString("txtOn");
		this.txtUsers = jsonObj.getString("txtUsers");
		this.txtReviewFrom = jsonObj.getString("txtReviewFrom");
		
		this.name = jsonObj.getString("name");
		this.background = jsonObj.getString("background");
		this.shareName = jsonObj.getString("shareName");
		this.usernamePrefix = jsonObj.getString("usernamePrefix");
		this.shareLink = jsonObj.getString("shareLink");
		this.welcome = jsonObj.getString("welcome");
		this.portFolioShare = jsonObj.getInt("portFolioShare");
		this.applicationAbout = jsonObj.getString("applicationAbout");
		this.txtPhotographerAboutTitle = jsonObj.getString("txtPhotographerAboutTitle");
		this.logo = jsonObj.getString("logo");
		// Drives availableFooter, availablePhotographer and availableLoginButton. The value is
		// taken as given, with no range check.
		this.isbussinessCard = jsonObj.getInt("isbussinessCard");
		
		// Required array. Each element is turned back into JSON text and mapped by a fresh Gson
		// instance, and an empty array leaves links empty.
		JSONArray jsonLinks = jsonObj.getJSONArray("links"); 
		for(int jsonLinkIdx = 0; jsonLinkIdx < jsonLinks.length(); jsonLinkIdx ++)
		{
			LinkInfo link = new Gson().fromJson(jsonLinks.getJSONObject(jsonLinkIdx).toString(), LinkInfo.class); 

			this.links.add(link);
		}

		this.base = jsonObj.getString("base") + "/";
		this.baseVID = jsonObj.getString("baseVid") + "/";
		
		// Any failure in this block (missing "images", a non-array folder value, a non-string file
		// entry) is printed and swallowed. Folders finished before the failure stay in images, and
		// the folder being read is dropped because it is added only after its file loop.
		try{
			JSONObject jsonImages = jsonObj.getJSONObject("images");
			JSONArray jsonFolderNames = jsonImages.names(); 
			for(int jsonFolderNamesIdx = 0; jsonFolderNamesIdx < jsonFolderNames.length(); jsonFolderNamesIdx ++)
			{
				FolderInfo folderInfo = new FolderInfo();
				String folderName  = jsonFolderNames.getString(jsonFolderNamesIdx);
				// The JSON key serves both as the folder title and as the path segment in each
				// file URL.
				folderInfo.title = folderName;
				JSONArray jsonFiles = jsonImages.getJSONArray(folderName);
				for(int i=0; i<jsonFiles.length(); i++)
				{				
					// strip leading slashes so the path joins cleanly with the folder
					String fileName = jsonFiles.getString(i);
					// Worked cases: "//a.jpg" and "/a.jpg" both become "a.jpg", while "///a.jpg"
					// becomes "/a.jpg" because at most two slashes are removed.
					if(fileName.startsWith("//"))
						fileName = fileName.substring(2);
					else if(fileName.startsWith("/"))
						fileName = fileName.substring(1);
					
					folderInfo.files.add(GlobalFunc.encodeUrl(base + folderName + "/" + fileName));
				}
	
				// Added only after every file in the folder has been read, so a failure midway
				// leaves out the whole folder.
				images.add(folderInfo);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// Required array. Each element is mapped to a VideoInfo by Gson, and baseVID is not
		// applied to it here.
		JSONArray jsonMovies = jsonObj.getJSONArray("movies"); 
		for(int jsonMovieIdx = 0; jsonMovieIdx < jsonMovies.length(); jsonMovieIdx ++)
		{
			JSONObject jsonMovie = jsonMovies.getJSONObject(jsonMovieIdx);		
			VideoInfo videoInfo = new Gson().fromJson(jsonMovie.toString(), VideoInfo.class); 
			movies.add(videoInfo);
		}
		
		JSONArray jsonReviews = jsonObj.getJSONArray("reviews"); 
		for(int jsonReviewIdx = 0; jsonReviewIdx < jsonReviews.length(); jsonReviewIdx ++)
		{
			JSONObject jsonReview = jsonReviews.getJSONObject(jsonReviewIdx);
			ReviewInfo reviewInfo = new Gson().fromJson(jsonReview.toString(), ReviewInfo.class); 
			this.reviews.add(reviewInfo);
		}
		
		// getJSONArray throws on a missing key, so a missing "facebookImages" aborts construction
		// like the other required arrays.
		JSONArray arrFacebookImages=jsonObj.getJSONArray("facebookImages");
		if(arrFacebookImages!=null){
			for(int x=0;x<arrFacebookImages.length();x++){
				FBImageInfo facebookImageInfo = new Gson().fromJson(arrFacebookImages.getJSONObject(x).toString(), FBImageInfo.class);
				facebookImages.add(facebookImageInfo);
			}
		}
		
		// From here to txtPhotographerRating every string is required, and any missing key aborts
		// the constructor.
		this.shareText = jsonObj.getString("shareText");
		this.welcomeAlign = jsonObj.getString("welcomeAlign");
		this.txtGoMenu = jsonObj.getString("txtGoMenu");
		this.txtphotographerButton = jsonObj.getString("txtphotographerButton");
		this.txtvideo= jsonObj.getString("txtvideo");
		this.txtMyCorner = jsonObj.getString("txtMyCorner");
		this.txtphoto = jsonObj.getString("txtphoto");
		this.txtportfolio = jsonObj.getString("txtportfolio");
		this.txtVidoeP = jsonObj.getString("txtVidoeP");
		this.txtuserButton = jsonObj.getString("txtuserButton");
		this.txtLogin = jsonObj.getString("txtLogin");
		this.txtPassword = jsonObj.getString("txtPassword");
		this.backgroundImage = jsonObj.getString("backgroundImage");
		this.txtloginButton = jsonObj.getString("txtloginButton");
		this.txtEmpty = jsonObj.getString("txtEmpty");
		this.txtWrong = jsonObj.getString("txtWrong");
		this.txtFolders = jsonObj.getString("txtFolders");
		this.txtProducts = jsonObj.getString("txtProducts");
		this.txtPhotographer = jsonObj.getString("txtPhotographer");
		this.txtNotification = jsonObj.getString("txtNotification");
		this.txtFinishSelection = jsonObj.getString("txtFinishSelection");
		this.txtMyVideo = jsonObj.getString("txtMyVideo");
		this.txtLogout = jsonObj.getString("txtLogout");	
		this.txtAlbum = jsonObj.getString("txtAlbum");	
		// Source of the layout direction checked by isEnglishVersion.
		this.direction = jsonObj.getString("direction");	
		this.shareguestslist = jsonObj.getString("shareguestslist");
		this.youtubeto = jsonObj.getString("youtubeto");
		
		this.txtWeddingGuests = jsonObj.getString("txtWeddingGuests");
		this.txtDaysLeft = jsonObj.getString("txtDaysLeft");
		this.txtVideoWed = jsonObj.getString("txtVideoWed");
		this.txtTutorialWed = jsonObj.getString("txtTutorialWed");
		this.txtInvetationSettings = jsonObj.getString("txtInvetationSettings");
		this.txtToInvite = jsonObj.getString("txtToInvite");
		this.txtSendAll = jsonObj.getString("txtSendAll");
		this.txtImport = jsonObj.getString("txtImport");
		this.txtAdd= jsonObj.getString("txtAdd");
		this.txtInvite = jsonObj.getString("txtInvite");
		this.txtResponded = jsonObj.getString("txtResponded");
		this.txtRemind = jsonObj.getString("txtRemind");
		this.txtThanks = jsonObj.getString("txtThanks");
		this.txtWaitingResponse = jsonObj.getString("txtWaitingResponse");
		this.txtReinviteAll = jsonObj.getString("txtReinviteAll");
		this.txtReInvite = jsonObj.getString("txtReInvite");
		this.txtNotComing = jsonObj.getString("txtNotComing");
		this.txtGuestsList = jsonObj.getString("txtGuestsList");
		this.txtAddGuest = jsonObj.getString("txtAddGuest");
		this.txtComing = jsonObj.getString("txtComing");
		this.txtFilterGuest = jsonObj.getString("txtFilterGuest");
		this.txtMaybeComing = jsonObj.getString("txtMaybeComing");
		this.txtWaitingForResponse = jsonObj.getString("txtWaitingForResponse");
		this.txtReInvited = jsonObj.getString("txtReInvited");
		this.txtInvited = jsonObj.getString("txtInvited");
		this.txtInvitationTitle = jsonObj.getString("txtInvitationTitle");
		this.txtCoupleImage= jsonObj.getString("txtCoupleImage");
		this.txtDateWed = jsonObj.getString("txtDateWed");
		this.txtCoupleNames = jsonObj.getString("txtCoupleNames");
		this.txtInvText = jsonObj.getString("txtInvText");
		this.txtPlaceName= jsonObj.getString("txtPlaceName");
		this.txtPlaceAddress = jsonObj.getString("txtPlaceAddress");
		this.txtCerTime = jsonObj.getString("txtCerTime");
		this.txtRecTime = jsonObj.getString("txtRecTime");
		this.txtBrideParent = jsonObj.getString("txtBrideParent");
		this.txtGroomParents= jsonObj.getString("txtGroomParents");
		this.txtPreview = jsonObj.getString("txtPreview");
		this.txtSave = jsonObj.getString("txtSave");
		this.txtaddguest = jsonObj.getString("txtaddguest");
		this.txtSaveAdd = jsonObj.getString("txtSaveAdd");
		this.TxtDefaultName = jsonObj.getString("TxtDefaultName");
		this.TxtDefaultPhone = jsonObj.getString("TxtDefaultPhone");
		this.txtEditTitle = jsonObj.getString("txtEditTitle");
		
		this.txtCommingMaybe = jsonObj.getString("txtCommingMaybe");
		this.txtCommingSure = jsonObj.getString("txtCommingSure");
		this.txtDeleteGuest = jsonObj.getString("txtDeleteGuest");
		this.txtSaveChanges = jsonObj.getString("txtSaveChanges");
		this.txtTitleToInvite= jsonObj.getString("txtTitleToInvite");
		this.txtTitleResponded = jsonObj.getString("txtTitleResponded");
		this.txtTitlleWaitingResponse= jsonObj.getString("txtTitlleWaitingResponse");
		this.txtTitleNotComing= jsonObj.getString("txtTitleNotComing");
		this.txtImportContacts = jsonObj.getString("txtImportContacts");
		this.txtClearSelection = jsonObj.getString("txtClearSelection");
		this.txtImportGuestList = jsonObj.getString("txtImportGuestList");
		
		this.txtThanksTitleSMS = jsonObj.getString("txtThanksTitleSMS");
		this.txtRemindTitleSMS= jsonObj.getString("txtRemindTitleSMS");
		this.txtInviteTitleSMS= jsonObj.getString("txtInviteTitleSMS");
		this.smsTitleText = jsonObj.getString("smsTitleText");
		this.txtInvitation = jsonObj.getString("txtInvitation");
		this.txtViews = jsonObj.getString("txtViews");
		this.txtAlbumStyle = jsonObj.getString("txtAlbumStyle");
		this.txtPhotographerRating = jsonObj.getString("txtPhotographerRating");
		
		this.txtShareApp = "Share App!";
		// Optional key. When it is missing the stack trace is printed and txtDone keeps its
		// default "".
		try{
			this.txtDone = jsonObj.getString("txtDone");
		}catch(Exception e){
			e.printStackTrace();
		}

		// Required array of plain strings, copied into loginPictures in order.
		JSONArray jsonLoginPictures = jsonObj.getJSONArray("loginPictures"); 
		for(int jsonLoginPictureIdx = 0; jsonLoginPictureIdx < jsonLoginPictures.length(); jsonLoginPictureIdx ++)
		{
			String loginPicUrl = jsonLoginPictures.getString(jsonLoginPictureIdx);
			this.loginPictures.add(loginPicUrl);
		}
		
		this.txtAddShare = jsonObj.getString("txtAddShare");
		this.txtShareAdded = jsonObj.getString("txtShareAdded");
		this.txtShareAll = jsonObj.getString("txtShareAll");
		this.txtMaxLimitMessage = "limit max";
		
		// Required keys read outside any try block.
		this.facebookAppID = jsonObj.getString("facebookAppID");
		this.facebookAppSecret = jsonObj.getString("facebookAppSecret");
		
		this.showReviewPopup =  jsonObj.getInt("showReviewPopup");
		this.txtReviewFirstLine = jsonObj.getString("txtReviewFirstLine");
		this.txtReviewSecondLine = jsonObj.getString("txtReviewSecondLine");
		this.txtFacebookReview = jsonObj.getString("txtFacebookReview");
		this.txtNotNow = jsonObj.getString("txtNotNow");
		this.txtDontShowAgain = jsonObj.getString("txtDontShowAgain");

		// These shop strings are still required and outside the try block below, so a missing one
		// aborts construction.
		txtShopNow = jsonObj.getString("txtShopNow");
		txtSelected = jsonObj.getString("txtSelected");
		txtAll = jsonObj.getString("txtAll");
		txtselectUpFrom = jsonObj.getString("txtselectUpFrom");
		txtPrintMe = jsonObj.getString("txtPrintMe");
		// This try covers every assignment down to privacyPolicyShow. The first failure, a missing
		// key read with getString or a string that Color.parseColor rejects, skips all later
		// assignments. For example, if "reviewColor" is unparsable, titleFontColor and everything
		// after it keep their defaults, including the shop and privacy strings.
		try {
			// Color.parseColor takes "#RRGGBB" or "#AARRGGBB" forms. "#336699" gives 0xFF336699,
			// with full alpha added when only six digits are given.
			this.fontColor = Color.parseColor(jsonObj.getString("fontColor"));
			this.loginColor = Color.parseColor(jsonObj.getString("loginColor"));
			// A plain string inside the color block, so it depends on fontColor and loginColor
			// parsing first.
			this.designTopImageURL = jsonObj.getString("designTopImageURL");
			this.panelbarColor = Color.parseColor(jsonObj.getString("panelbarColor"));
			this.generalBackground = Color.parseColor(jsonObj.getString("generalBackground"));
			this.reviewTextColor = Color.parseColor(jsonObj.getString("reviewTextColor"));
			this.reviewColor = Color.parseColor(jsonObj.getString("reviewColor"));
			this.titleFontColor = Color.parseColor(jsonObj.getString("titleFontColor"));
			this.titleBackColor = Color.parseColor(jsonObj.getString("titleBackColor"));
			this.scrollGalleryBackground = Color.parseColor(jsonObj.getString("scrollGalleryBackground"));
			this.scrollGalleryFont = Color.parseColor(jsonObj.getString("scrollGalleryFont"));
			this.scrollGalleryBtnNotSelect = Color.parseColor(jsonObj.getString("scrollGalleryBtnNotSelect"));
			this.scrollGalleryBtnSelect = Color.parseColor(jsonObj.getString("scrollGalleryBtnSelect"));
			this.scrollGalleryShareBottom = jsonObj.getString("scrollGalleryShareBottom");
			this.scrollGalleyShareBackground = Color.parseColor(jsonObj.getString("scrollGalleyShareBackground"));
			this.menuImg = jsonObj.getString("menuImg");
			this.shareSelectedBack = Color.parseColor(jsonObj.getString("shareSelectedBack"));
			this.shareSelectedFontColor = Color.parseColor(jsonObj.getString("shareSelectedFontColor"));
			
			this.reviewListTitles = Color.parseColor(jsonObj.getString("reviewListTitles"));
			this.reviewListText = Color.parseColor(jsonObj.getString("reviewListText"));
			this.reviewListTextTime = Color.parseColor(jsonObj.getString("reviewListTextTime"));
			
			
			
			this.txtShoppingCart	=jsonObj.getString("txtShoppingCart");	
			this.txtYourCart	=jsonObj.getString("txtYourCart");		
			this.txtCheckout	=jsonObj.getString("txtCheckout");		
			this.txtCurrency	=jsonObj.getString("txtCurrency");		
			this.txtDiscount	=jsonObj.getString("txtDiscount");		
			this.txtSubTotal	=jsonObj.getString("txtSubTotal");		
			this.txtItems	=jsonObj.getString("txtItems");		
			this.txtProceedToCheckout	=jsonObj.getString("txtProceedToCheckout");		
			this.txtContinueShopping	=jsonObj.getString("txtContinueShopping");		
			this.txtAddToCart	=jsonObj.getString("txtAddToCart");		
			this.txtCropPreview	=jsonObj.getString("txtCropPreview");		
			this.txtAddShippingAddress	=jsonObj.getString("txtAddShippingAddress");		
			this.txtAddPaymentMethod	=jsonObj.getString("txtAddPaymentMethod");		
			this.txtAddShippingMethod	=jsonObj.getString("txtAddShippingMethod");		
			this.txtShippingAddress	=jsonObj.getString("txtShippingAddress");		
			this.txtPaymentMethod	=jsonObj.getString("txtPaymentMethod");		
			this.txtShippingAndHandling	=jsonObj.getString("txtShippingAndHandling");		
			this.txtTotal	=jsonObj.getString("txtTotal");		
			this.txtDeliveryCharges	=jsonObj.getString("txtDeliveryCharges");		
			this.txtYouPay	=jsonObj.getString("txtYouPay");		
			this.txtPlaceOrder	=jsonObj.getString("txtPlaceOrder");		
			this.txtFirstName	=jsonObj.getString("txtFirstName");		
			this.txtLastName	=jsonObj.getString("txtLastName");		
			this.txtPhone	=jsonObj.getString("txtPhone");		
			this.txtEmail	=jsonObj.getString("txtEmail");		
			this.txtCountry	=jsonObj.getString("txtCountry");		
			this.txtCity	=jsonObj.getString("txtCity");		
			this.txtAddress	=jsonObj.getString("txtAddress");		
			this.txtZipCode	=jsonObj.getString("txtZipCode");		
			this.txtState	=jsonObj.getString("txtState");		
			this.txtCongratulation	=jsonObj.getString("txtCongratulation");		
			this.txtOrderComplete	=jsonObj.getString("txtOrderComplete");		
			this.txtGoToProductSelection	=jsonObj.getString("txtGoToProductSelection");		
			this.txtSelectedPic	=jsonObj.getString("txtSelectedPic");		
			this.txtClosePreview	=jsonObj.getString("txtClosePreview");		
			this.txtSelectedProduct	=jsonObj.getString("txtSelectedProduct");		
			this.txtJustAddedToCart	=jsonObj.getString("txtJustAddedToCart");		
			// optString returns "" for a missing key instead of throwing, so this field cannot
			// stop the block, unlike its getString neighbours.
			this.txtEditShippingAddress	=jsonObj.optString("txtEditShippingAddress");		
			this.txtApply	=jsonObj.getString("txtApply");		
			this.txtSelectPaymentMethod	=jsonObj.getString("txtSelectPaymentMethod");		
			this.txtEnterShippingMethod	=jsonObj.getString("txtEnterShippingMethod");
			this.txtMyCart = jsonObj.getString("txtMyCart");
			this.txtShop = jsonObj.getString("txtShop");
			this.txtAddToShareMess = jsonObj.getString("txtAddToShareMess");
			this.txtAddToCartMess = jsonObj.getString("txtAddToCartMess");
			
			this.basePathPrint = jsonObj.getString("basePathPrint");
			this.txtToPrintPhone = jsonObj.getString("txtToPrintPhone");
			this.txtPleaseFillAllDetails = jsonObj.getString("txtPleaseFillAllDetails");
			// From here on most keys use optString, so missing values become "" without aborting
			// the block.
			this.txtTitleShop= jsonObj.optString("txtTitleShop");
			this.txtPlaceOrderWithCreditCard= jsonObj.optString("txtPlaceOrderWithCreditCard");
			
			this.txtMakeAQuickAlbum= jsonObj.optString("txtMakeAQuickAlbum");
			this.txtmin= jsonObj.optString("txtmin");
			this.txtmax= jsonObj.optString("txtmax");
			this.txtCreateBeautiful= jsonObj.optString("txtCreateBeautiful");
			this.txtOneClick= jsonObj.optString("txtOneClick");
			this.txtSelecFromXtoY= jsonObj.optString("txtSelecFromXtoY");
			this.txtSelecToY= jsonObj.optString("txtSelecToY");
			this.txtSelecFromX= jsonObj.optString("txtSelecFromX");
			this.txtWhenFinishSelecting= jsonObj.optString("txtWhenFinishSelecting");
			this.txtStartSelecting= jsonObj.optString("txtStartSelecting");
			this.txtFinishedSelectingPhotos= jsonObj.optString("txtFinishedSelectingPhotos");
			// Reads the key "txtProceedToCheckout" already read into txtProceedToCheckout, so both
			// fields hold the same text.
			this.txtProceedToCheckout_QuickAlbum = jsonObj.optString("txtProceedToCheckout");
			// Reads the key "txtCheckout", the same one used for txtCheckout.
			this.txtCheckout_QuickAlbum= jsonObj.optString("txtCheckout");
			this.txtNoThanksContinueSelecting= jsonObj.optString("txtNoThanksContinueSelecting");
			this.txtContinueSelection= jsonObj.optString("txtContinueSelection");
			this.txtButAblum = jsonObj.optString("txtButAblum");
			this.txtImageSelectionMissing= jsonObj.optString("txtImageSelectionMissing");
			this.txtYesFinishSelection= jsonObj.optString("txtYesFinishSelection");
			this.moodboardTitle= jsonObj.optString("moodboardTitle");
			this.txtSelectPhotosForAlbum= jsonObj.optString("txtSelectPhotosForAlbum");
			this.txtFavoritePhotos= jsonObj.optString("txtFavoritePhotos");
			this.txtFavoritesPhotoDesc= jsonObj.optString("txtFavoritesPhotoDesc");
			this.txtAlbumPhotos= jsonObj.optString("txtAlbumPhotos");
			this.txtSelectinNotFinished = jsonObj.optString("txtSelectinNotFinished");
			this.txtContinueSelecting= jsonObj.optString("txtContinueSelecting");
			this.txtSelectYMoreFavorites= jsonObj.optString("txtSelectYMoreFavorites");
			this.txtDesignAlbum= jsonObj.optString("txtDesignAlbum");
			this.txtFavoriteImages= jsonObj.optString("txtFavoriteImages");
			this.txtFavorites= jsonObj.optString("txtFavorites");
			this.txtYesGoToAlbum= jsonObj.optString("txtYesGoToAlbum");
			this.txtExcellent= jsonObj.optString("txtExcellent");
			this.txtMoodboardTXT= jsonObj.optString("txtMoodboardTXT");
			this.txtBackToGallery= jsonObj.optString("txtBackToGallery");
			this.txtShareBlock= jsonObj.optString("txtShareBlock");
			this.txtYesGoDesignAndFav= jsonObj.optString("txtYesGoDesignAndFav");
			this.txtDidYouFinish= jsonObj.optString("txtDidYouFinish");
			this.txtPhotoSelection= jsonObj.optString("txtPhotoSelection");
			this.txtContact= jsonObj.optString("txtContact");
			this.sapakPhone= jsonObj.optString("sapakPhone");
			this.txtCreateYourAlbum= jsonObj.optString("txtCreateYourAlbum");
			this.txtYesDesignAlbum= jsonObj.optString("txtYesDesignAlbum");
			this.txtYesThisMyStyle= jsonObj.optString("txtYesThisMyStyle");
			
			
			this.privacyPolicyTitle= jsonObj.optString("privacyPolicyTitle");
			this.txtTermsOfUse= jsonObj.optString("txtTermsOfUse");
			// A getString among optString calls. If this key is missing, txtYesContinueSelecting
			// through privacyPolicyShow keep their defaults (null, or false for the boolean).
			this.txtAgreeUserPolicy= jsonObj.getString("txtAgreeUserPolicy");
			this.txtYesContinueSelecting= jsonObj.optString("txtYesContinueSelecting");
			this.txtContactUsEmail= jsonObj.optString("txtContactUsEmail");
			this.emailSupport= jsonObj.optString("emailSupport");
			this.txtChooseYourStyle= jsonObj.optString("txtChooseYourStyle");
			this.txtIsLimitedToXPhotos= jsonObj.optString("txtIsLimitedToXPhotos");
			this.txtAuthorizationAgreement= jsonObj.optString("txtAuthorizationAgreement");
			this.txtAgree= jsonObj.optString("txtAgree");
			this.txtCancel= jsonObj.optString("txtCancel");
			// Falls back to false when the key is missing or not a boolean.
			this.privacyPolicyShow= jsonObj.optBoolean("privacyPolicyShow",false);
			
		}
		catch (Exception e) {
			// The exception is logged at debug level and swallowed, so construction completes and
			// the object keeps its defaults for every field the block did not reach.
			Log.d(TAG, e.getMessage(), e);
		}
	}
}
