package com.ixleria.alipay;

/**
 * Checks the result part of Alipay's answer: result={partner="..."&...&sign_type="RSA"&sign="..."}.
 * The merchant's Alipay public key is not in the sources, so a signed result can't be checked and
 * fails; only an answer with no signed result passes.
 */
public class PayResultVerifier {
	private final String content;

	public PayResultVerifier(String content) {
		this.content = content;
	}

	/**
	 * @return 0 when the answer has no signed result, 1 when it has one (its signature can't be checked)
	 */
	public int verify() {
		int start = content.indexOf(";result={");
		if (start < 0 || content.indexOf("&sign_type=", start) < 0 || content.indexOf("&sign=\"", start) < 0) {
			return 0;
		}
		return 1;
	}
}
