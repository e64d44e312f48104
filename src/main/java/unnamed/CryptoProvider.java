/*
 * Declares getters for keys, salt, app key and device ID, string encryption and decryption, and
 * callback-based STS token requests.
 */
package unnamed;

public interface CryptoProvider {

    String getPublicKey();

    String getSecret();

    void setCallback(CryptoCallback callback);

    String getSalt();

    String encrypt(String raw);

    String decrypt(String encrypted);

    String getAppKey();

    String getDeviceId();

    void requestStsToken(CryptoCallback callback);
}
