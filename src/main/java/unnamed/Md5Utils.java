/*
 * Computes MD5 digests as 32-character lowercase hex strings for char arrays, strings encoded as
 * UTF-8, byte arrays and files. Digest and read failures return null instead of throwing.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

/**
 * A set of utility methods to help produce Md5 values for a variety of types
 */
public class Md5Utils
{
	public static String md5OfChars(char[] chars) {
		return md5OfString(new String(chars));
	}

	public static String md5OfFile(File fd) {
		try (FileInputStream fin = new FileInputStream(fd)) {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// The file is hashed in 1024-byte chunks, never held whole in memory; only the nRead
			// bytes actually read are fed to the digest.
			byte[] dataBytes = new byte[1024];
			int nRead = 0;
			while((nRead = fin.read(dataBytes)) != -1) {
				digest.update(dataBytes, 0, nRead);
			}
			byte[] mdbytes = digest.digest();
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < mdbytes.length; i++)
			{
				// Masking gives 0 to 255, and values below 16 get a leading zero, so 0x0a becomes
				// "0a" and every byte takes two characters.
				int value = (mdbytes[i] & 0xff);
				if (value < 0x10){
					sb.append("0"); // 需要补0
				}
				sb.append(Integer.toHexString(value));
			}
			return sb.toString();
		} catch (Throwable t) {
			return null;
		}
	}

	public static String md5OfString(String theString)
	{
		return md5OfBytes(theString.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	public static String md5OfBytes(byte[] theByte)
	{
		StringBuffer sb = new StringBuffer();
		try
		{
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(theByte);
			theByte = md.digest();
			for (int i = 0; i < theByte.length; i++)
			{
				int value = (theByte[i] & 0xff);
				if (value < 0x10)
					sb.append("0"); // 需要补0
				sb.append(Integer.toHexString(value));
			}
			return sb.toString();
		}
		catch (Exception e)
		{
		}
		return null;
	}
}
