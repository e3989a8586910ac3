package com.solrovia.photofixapp.utils;

import android.content.Context;

import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.cognitoidentity.AmazonCognitoIdentityClient;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;

public final class S3Util {

    /**
     * System property: when set, the S3 client talks to this endpoint (for example
     * "http://127.0.0.1:9000") with path-style bucket access, instead of AWS.
     */
    public static final String ENDPOINT_PROPERTY = "photofix.s3.endpoint";

    /**
     * System property: when set, the Cognito identity client talks to this endpoint (for example
     * "http://127.0.0.1:9000") instead of AWS.
     */
    public static final String COGNITO_ENDPOINT_PROPERTY = "photofix.cognito.endpoint";

    private S3Util() {

    }

    /**
     * A TransferUtility whose S3 client signs with Cognito identity-pool credentials.
     */
    public static TransferUtility getTransferUtility(Context context, String cognitoPoolId,
                                                     String cognitoRegion, String s3Region) {
        AmazonCognitoIdentityClient cognito = new AmazonCognitoIdentityClient(new AnonymousAWSCredentials());
        cognito.setRegion(Region.getRegion(Regions.fromName(cognitoRegion)));
        String cognitoEndpoint = System.getProperty(COGNITO_ENDPOINT_PROPERTY);
        if (cognitoEndpoint != null && !cognitoEndpoint.isEmpty()) {
            cognito.setEndpoint(cognitoEndpoint);
        }
        // No role ARNs: the identity pool's own roles (the enhanced flow), as with a pool id alone
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                context.getApplicationContext(), null, cognitoPoolId, null, null, cognito, null);

        AmazonS3Client s3 = new AmazonS3Client(credentialsProvider);
        s3.setRegion(Region.getRegion(Regions.fromName(s3Region)));

        String endpoint = System.getProperty(ENDPOINT_PROPERTY);
        if (endpoint != null && !endpoint.isEmpty()) {
            s3.setEndpoint(endpoint);
            s3.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
        }

        return TransferUtility.builder()
                .s3Client(s3)
                .context(context.getApplicationContext())
                .build();
    }
}
