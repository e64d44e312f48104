package unnamed;

/** The input of an identity verification: the order, the face, the signature and the app's licence. */
public interface RequestParams2 {
    String getFaceId();

    String getUserId();

    boolean isAdvance();

    String getOrderNo();

    String getVersion();

    String getSign();

    String getNonce();

    String getAppId();

    String getLicense();

    String getAppToken();
}
