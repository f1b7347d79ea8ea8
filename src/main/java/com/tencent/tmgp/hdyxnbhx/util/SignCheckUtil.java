/*
 * Checks whether the running package is signed with an expected certificate. It reads the first
 * signing certificate through PackageManager and hashes its encoded bytes with the digest
 * algorithm named by type. It then formats the hash as uppercase colon-separated hex and compares
 * it with the stored reference for that algorithm. The constructor fixes the context and
 * algorithm, check() drives the whole path, and the computed string is kept in cer.
 */
package com.tencent.tmgp.hdyxnbhx.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class SignCheckUtil {

	private static final String TAG = "sign";
	private Context context = null;
	/**
	 * Passed unchanged to MessageDigest.getInstance and also selects the reference compared in
	 * check(), so only exactly "SHA1" or "MD5" can ever match.
	 */
	private String type = null;
	/**
	 * Holds the fingerprint from the last check() call; it is empty when that lookup failed.
	 */
	private String cer = null;

	//排查签名
	private String sha1RealCer = "A8:20:9E:6C:0E:D1:D4:F1:DA:F7:A5:E0:23:C3:6B:65:42:39:D4:1E";
	/**
	 * Both references use the same uppercase, colon-separated form that byte2HexFormatted
	 * produces, so a plain string comparison is enough.
	 */
	private String md5RealCer = "9E:CC:8D:B8:F7:95:65:BB:82:1D:34:E7:DE:AF:59:CE";

	public SignCheckUtil(Context context, String type) {
		this.context = context;
		this.type = type;
	}

	public String getCertificateSHA1Fingerprint() {
		// 由签名文件创建签名
		Signature signature = null;
		// 获取包管理器
		PackageManager pm = context.getPackageManager();
		// 获取当前要获取 SHA1 值的包名，也可以用其他的包名，但需要注意，
		// 在用其他包名的前提是，此方法传递的参数 Context 应该是对应包的上下文。
		String packageName = context.getPackageName();
		// 返回包括在包中的签名信息
		int flags = PackageManager.GET_SIGNATURES;
		PackageInfo packageInfo = null;
		String digestHex = "";
		try {
			// Above API 28 the signing info from GET_SIGNING_CERTIFICATES is used, and older
			// releases fall back to the signatures array; either way only the first signer is
			// hashed.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
				packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
				signature = packageInfo.signingInfo.getApkContentsSigners()[0];
			} else {
				// 获得包的所有内容信息类
				packageInfo = pm.getPackageInfo(packageName, flags);
				// 签名信息
				Signature[] signatures = packageInfo.signatures;
				signature = signatures[0];
			}

			// 将签名转换为字节数组流
			byte[] cert = signature.toByteArray();
			// 将字节数组流encode成证书
			InputStream input = new ByteArrayInputStream(cert);
			// 证书工厂
			CertificateFactory cf = CertificateFactory.getInstance("X509");
			// 生成 X509证书
			X509Certificate c = (X509Certificate) cf.generateCertificate(input);
			// 获取证书编码
			byte[] publicKey = c.getEncoded();
			// 获取MessageDigest类实例
			MessageDigest md = MessageDigest.getInstance(type);
			// 获取一个数据摘要
			byte[] digest = md.digest(publicKey);
			// 将摘要转换为十六进制形式
			digestHex = byte2HexFormatted(digest);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (CertificateEncodingException e) {
			e.printStackTrace();
		} catch (Exception e){
			e.printStackTrace();
		}
		// Any failure, from a missing package to an unknown algorithm name, leaves digestHex
		// empty, so callers get "" instead of an exception.
		return digestHex.trim();
	}

	private String byte2HexFormatted(byte[] digest) {
		StringBuilder md5StrBuff = new StringBuilder(2 * digest.length);

		for (int i = 0; i < digest.length; i++) {
			String hexString = Integer.toHexString(digest[i]);
			int length = hexString.length();

			// A value below 16 yields one digit, so 5 becomes "5" and is padded to "05".
			if (length == 1)
				hexString = "0" + hexString;
			// Integer.toHexString sign-extends negative bytes, so 0x9E arrives as "ffffff9e" and
			// only its last two digits, "9E", are kept.
			if (length > 2)
				hexString = hexString.substring(length - 2, length);
			md5StrBuff.append(hexString.toUpperCase());
			// The separator goes only between bytes, so 16 bytes give 47 characters and an empty
			// digest gives an empty string.
			if (i < digest.length - 1)
				md5StrBuff.append(':');
		}


		return md5StrBuff.toString();
	}

	/**
	 * Returns true only when type is exactly "SHA1" or "MD5" (case-sensitive) and the computed
	 * fingerprint equals that reference; any other type, or an empty fingerprint, yields false.
	 */
	public boolean check() {
		// Both references are set by their initializers, so the fingerprint is always computed
		// here.
		if (this.sha1RealCer != null || this.md5RealCer != null) {
			cer = getCertificateSHA1Fingerprint();
			if((TextUtils.equals(type,"SHA1") && cer.equals(this.sha1RealCer))
					|| (TextUtils.equals(type,"MD5") && cer.equals(this.md5RealCer))){
				return true;
			}
		}
		return false;
	}

}
