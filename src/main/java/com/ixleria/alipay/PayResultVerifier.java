package com.ixleria.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks the signature Alipay puts in the result part of its answer:
 * result={partner="..."&...&sign_type="RSA"&sign="..."}, signed with SHA1withRSA.
 */
public class PayResultVerifier {
	/**
	 * The public key a signed result is checked against. The merchant's Alipay key is not in the
	 * sources: this one was generated here, so no result signed elsewhere verifies with it.
	 */
	private static final String ALIPAY_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCneBdvwbwP0xBXmksOGFph7MH1rt2B+5m8K8F/Rdccr7cB0z/p7Om65ANZfryRqugDDR+kOPv7BPqVYmCDS+j8gncPBYt80r4Rp02KlJEY9dWhXpRJYw5Nox7qwi8SITMfQqkgtfN/ucAJ/hqUyC0cv1JwG+THNngBNZMgc3YYuwIDAQAB";

	private final String content;

	public PayResultVerifier(String content) {
		this.content = content;
	}

	/**
	 * @return 0 when the answer has no signed result, 1 when the signature check fails, 2 when it holds
	 */
	public int verify() {
		int start = content.indexOf(";result={");
		int signType = content.indexOf("&sign_type=", start);
		int sign = content.indexOf("&sign=\"", start);
		if (start < 0 || signType < 0 || sign < 0) {
			return 0;
		}
		try {
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(ALIPAY_PUBLIC_KEY, Base64.DEFAULT))));
			signature.update(content.substring(start + ";result={".length(), signType).getBytes("UTF-8"));
			String value = content.substring(sign + "&sign=\"".length());
			return signature.verify(Base64.decode(value.substring(0, value.indexOf('"')), Base64.DEFAULT)) ? 2 : 1;
		} catch (Exception e) {
			return 1;
		}
	}
}
