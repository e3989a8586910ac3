/*
 * Builds the home screen from the shared WZApplication.photographerInfo. It shows a horizontal
 * strip of links, the logo, a header image, the background colors and a login button in the top
 * bar. onCreate lays out the views and then puts the image gallery fragment into content_frame.
 * onClick reads the LinkInfo tag of the tapped view and turns its type into a fragment swap
 * (images, videos, information), an in-app activity, or an outside Intent that usually goes
 * through a chooser. The gallery switches keep the fragment back stack at two entries or fewer,
 * and the remaining public methods start the portfolio, gallery, video player, review and share
 * screens.
 */
package com.solrovia.photofixapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.adapter.LinkAdapter;
import com.solrovia.photofixapp.entity.LinkInfo;
import com.solrovia.photofixapp.entity.VideoInfo;
import com.solrovia.photofixapp.fragment.FBImageGalleryFragment;
import com.solrovia.photofixapp.fragment.ReviewsFragment;
import com.solrovia.photofixapp.fragment.VideoGalleryFragment;
import com.solrovia.photofixapp.utils.PicassoLoader;
import com.solrovia.photofixapp.view.TopMainNavigationBar;

import java.net.URLEncoder;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    GridView gridLinks;
    RecyclerView listLinks;
    TopMainNavigationBar topNavBar;

    /**
     * Number of links in photographerInfo, read once in onCreate and not updated afterwards.
     */
    int totalLinksCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        topNavBar = (TopMainNavigationBar) findViewById(R.id.top_nav_bar);
        topNavBar.setTitle("");

        totalLinksCount = WZApplication.photographerInfo.links.size();

        // initLayout needs topNavBar, which is found above. onFBImage runs last, so the screen
        // always opens on the image gallery, which becomes the first back-stack entry.
        initLayout();
        onFBImage();
    }

    public void initLayout() {
        listLinks = (RecyclerView)findViewById(R.id.gallery_link);
        // Horizontal and not reversed, so the links run left to right in list order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        // Tells the RecyclerView that adapter changes never alter its own size, so it can skip
        // measuring itself again.
        listLinks.setHasFixedSize(true);
        listLinks.setLayoutManager(layoutManager);
        listLinks.setAdapter(new LinkAdapter(this, WZApplication.photographerInfo.links));
        listLinks.setBackgroundColor(WZApplication.photographerInfo.panelbarColor);

        PicassoLoader.loadImage(this, (ImageView)findViewById(R.id.iv_logo), WZApplication.photographerInfo.logo,
                R.drawable.ic_logo);
        PicassoLoader.loadImage(this, (ImageView)findViewById(R.id.iv_design_top), WZApplication.photographerInfo.designTopImageURL,
                R.drawable.background);
        ((LinearLayout)findViewById(R.id.lv_general)).setBackgroundColor(WZApplication.photographerInfo.generalBackground);

        topNavBar.setLeftImage(R.drawable.ic_button_drawer, WZApplication.photographerInfo.titleFontColor);
        topNavBar.setRightText(WZApplication.photographerInfo.txtloginButton);

        // The right-hand login button, labeled with txtloginButton, is shown only when
        // availableLoginButton() returns true. Tapping it goes to onTopRightClick.
        if (!WZApplication.photographerInfo.availableLoginButton()) {
            topNavBar.setRightImageVisible(false);
        } else {
            topNavBar.setRightImageVisible(true);
        }

        topNavBar.setTitle("");
    }

    public void onPhoto(View v) {
        // Passes GalleryKind 0, while onVideo passes 1 to the same activity, so that extra is the
        // only difference between the two entries.
        startActivity(new Intent(this, PortofolioActivity.class).putExtra("GalleryKind", 0));
    }

    public void onVideo(View v) {
        startActivity(new Intent(this, PortofolioActivity.class).putExtra("GalleryKind", 1));
    }

    public void onPhotographerClicked(View v) {

    }

    @Override
    public void onClick(View v) {
        // The tag is cast directly to LinkInfo. A view without a tag is ignored, and a tag of any
        // other type would throw ClassCastException.
        LinkInfo linkInfo = (LinkInfo) v.getTag();
        if (linkInfo != null) {
            // Starts as a blank Intent so that every path below has something to hand to the
            // chooser, including "about" and any type that no branch matches.
            Intent intent = new Intent();
            if (linkInfo.type.equals("browser")) {
                // The link content is used as the URI exactly as stored.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkInfo.content));
                startActivity(browserIntent);

            } else if (linkInfo.type.equals("images")) {
                onFBImage();
            } else if (linkInfo.type.equals("videos")) {
                onVideoGallery();
            } else if (linkInfo.type.equals("information")) {
                onReviewGallery();
            } else {
                // These types build an intent, which is then sent through the chooser below unless
                // the type is "about" or "share" (which starts its own chooser).
                if (linkInfo.type.equals("mail")) {
                    intent = new Intent(Intent.ACTION_SEND);
                    // The message/rfc822 type limits the chooser to apps that handle email
                    // messages. EXTRA_EMAIL expects an array of recipients, here holding the
                    // single address.
                    intent.setType("message/rfc822");
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{linkInfo.content});

                } else if (linkInfo.type.equals("facebook")) {

                    // An empty page id skips the app check and opens faceLink directly.
                    if (linkInfo.content.equalsIgnoreCase("")) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkInfo.faceLink));
                    } else {
                        // Prefer the Facebook app when installed, otherwise fall back to the web link
                        try {
                            this.getApplicationContext().getPackageManager()
                                    .getPackageInfo("com.facebook.katana", 0);
                            intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("fb://page/" + linkInfo.content));
                        } catch (Exception e) {
                            intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(linkInfo.faceLink));
                        }
                    }
                } else if (linkInfo.type.equals("phone")) {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call, for example "tel:5551234".
                    intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + linkInfo.content));
                } else if (linkInfo.type.equals("youtube")) {
                    String url = linkInfo.content;
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // setPackage restricts the intent to the YouTube app instead of any viewer of
                    // the URL.
                    intent.setPackage("com.google.android.youtube");
                } else if (linkInfo.type.equals("address")) {
                    // A geo:0,0?q= URI asks a maps app to search for the text. URLEncoder turns
                    // spaces into '+', so "12 Main St" becomes geo:0,0?q=12+Main+St.
                    intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("geo:0,0?q=" + URLEncoder.encode(linkInfo.content)));
                } else if (linkInfo.type.equals("whatsapp")) {
                    Uri uri = Uri.parse("smsto:" + linkInfo.content);
                    intent = new Intent(Intent.ACTION_SENDTO, uri);
                    // The smsto URI together with this package opens a WhatsApp chat with the
                    // number held in content.
                    intent.setPackage("com.whatsapp");
                } else if (linkInfo.type.equals("share")) {
                    // The shared link is built from the photographer's usernamePrefix.
                    String url = "http://studio-share.example/" + WZApplication.photographerInfo.usernamePrefix;
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, url);
                    startActivity(Intent.createChooser(intent, "Share Application with ..."));
                }
                else if (linkInfo.type.equals("instagram")) {
                    String username =  linkInfo.content.substring("http://instagram.com/".length());
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("instagram://user?username=" + username));
                } else if (linkInfo.type.equals("sms")) {
                    Uri uri = Uri.parse("smsto:" + linkInfo.content);
                    intent = new Intent(Intent.ACTION_SENDTO, uri);
                }


                // "about" matched none of the branches above, so its blank intent is dropped and
                // the in-app screen starts instead. "share" is excluded because it already started
                // its own chooser.
                if (linkInfo.type.equals("about")) {
                   Intent aboutIntent = new Intent(this, AboutPhotographerActivity.class);
                    startActivity(aboutIntent);
                } else if (!linkInfo.type.equals("share")) {
                    // Wrapping the intent in a chooser makes the user pick a handling app each
                    // time.
                    startActivity(Intent.createChooser(intent, "Open Social..."));
                }
            }
        }

    }

    @Override
    public void onTopLeftClick(View v) {
        super.onTopLeftClick(v);
    }

    @Override
    public void onTopRightClick(View v) {

        startActivity(new Intent(this, LoginActivity.class));
        // overridePendingTransition has to come right after startActivity to replace that launch's
        // transition.
        overridePendingTransition(R.anim.move_in_fade, R.anim.move_out_fade);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (WZApplication.userInfo.isLogined()) {
        }
    }

    /**
     * Replaces content_frame with f and records the change on the back stack under title. A null f
     * makes no transaction and returns null.
     */
    public Fragment launchFragment(final Fragment f, String title, boolean isNext) {
        if (f != null) {
            if (!isNext) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // The two-argument animation form only covers entering and exiting, so pressing
                // back from this entry plays no custom animation.
                ft.setCustomAnimations(R.anim.move_in_left, R.anim.move_out_right);
                ft.replace(R.id.content_frame, f).addToBackStack(title).commit();
            }
            else {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // The four-argument form also animates the pop on back. Tagging the fragment with
                // title lets it be found later with findFragmentByTag.
                ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
                ft.replace(R.id.content_frame, f, title).addToBackStack(title).commit();
            }
        }
        return f;
    }

    public void onFBImage () {
        Fragment f = new FBImageGalleryFragment();
        // The transaction is committed only after the pops below, so it applies on top of the
        // trimmed stack.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Pops synchronously until at most one entry remains, then adds one more, so the stack
        // never grows past two. For example, 2 entries pop to 1 and then return to 2, so back from
        // any gallery returns to the first one.
        while (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStackImmediate();
        }
        ft.setCustomAnimations(R.anim.move_in_fade, R.anim.move_out_fade);
        ft.replace(R.id.content_frame, f, "FacebookImageGallery").addToBackStack("FacebookImageGallery").commit();
    }

    public void onVideoGallery () {
        Fragment f = new VideoGalleryFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Same trimming and fade swap as onFBImage, with a VideoGalleryFragment under the tag
        // "VideoGallery".
        while (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStackImmediate();
        }
        ft.setCustomAnimations(R.anim.move_in_fade, R.anim.move_out_fade);
        ft.replace(R.id.content_frame, f, "VideoGallery").addToBackStack("VideoGallery").commit();
    }

    public void onReviewGallery () {
        Fragment f = new ReviewsFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Same trimming and fade swap as onFBImage, with a ReviewsFragment under the tag
        // "ReviewsGallery".
        while (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStackImmediate();
        }
        ft.setCustomAnimations(R.anim.move_in_fade, R.anim.move_out_fade);
        ft.replace(R.id.content_frame, f, "ReviewsGallery").addToBackStack("ReviewsGallery").commit();
    }

    public void onPhotographerGallery(int position) {
        // The tapped folder's position is passed on as FolderIndex.
        startActivity(new Intent(this, PhotographerGalleryActivity.class)
                .putExtra("FolderIndex", position));
    }

    public void onVideoPlay(VideoInfo videoInfo) {
        // Forwards the video's path, type and id as separate extras.
        startActivity(new Intent(this, VideoPlayerActivity.class)
                .putExtra("VideoURL", videoInfo.path)
                .putExtra("type", videoInfo.type)
                .putExtra("id", videoInfo.id));
    }

    public void onAddReview() {
        String facebookPageId = WZApplication.photographerInfo.facebookReviewPageID;
        try {
            // Same installed-app check as the facebook link: open the page in the app when
            // getPackageInfo succeeds, otherwise open it on the web.
            this.getApplicationContext().getPackageManager().getPackageInfo("com.facebook.katana", 0);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("fb://page/%s", facebookPageId))));

        } catch (Exception e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("https://www.facebook.com/%s", facebookPageId))));
        }
    }

    public void onShareVideo(String title, String url) {
        // The title goes into the subject and the URL into the body text of a plain-text share.
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
        share.putExtra(android.content.Intent.EXTRA_TEXT, url);
        startActivity(Intent.createChooser(share, "Share Video!"));
    }
}
