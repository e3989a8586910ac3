package com.solrovia.photofixapp;

import com.solrovia.photofixapp.activity.SplashActivity;
import com.solrovia.photofixapp.activity.UserGalleryActivity;
import com.solrovia.photofixapp.entity.PhotographerInfo;
import com.solrovia.photofixapp.entity.UserInfo;

import org.junit.rules.ExternalResource;

import photoserver.PhotoServer;

/**
 * The replacement server for the tests: started once on a free port (the app reads its address
 * once), back at its seed state and with no one logged in before each test.
 */
public class ServerRule extends ExternalResource {

    public static PhotoServer server;
    static int port;
    public final AppDriver app = new AppDriver();

    @Override
    protected void before() throws Throwable {
        if (server == null) {
            server = PhotoServer.start(port);
            port = Integer.parseInt(server.url().replaceAll(".*:(\\d+)/$", "$1"));
            AppDriver.useServer(server.url());
        } else
            server.reset();
        WZApplication.photographerInfo = new PhotographerInfo();
        WZApplication.userInfo = new UserInfo();
    }

    /** Starts the app and logs the client in as a person would; the gallery is then in front. */
    public UserGalleryActivity login(String password) {
        app.start(SplashActivity.class, null);
        app.click("btn_top_right");
        app.type("edt_password", password);
        app.click("btn_login");
        app.click("Agree");
        return app.current(UserGalleryActivity.class);
    }

    /** The server stops answering until the end of the test. */
    public void down() {
        server.stop();
        server = null;
    }
}
