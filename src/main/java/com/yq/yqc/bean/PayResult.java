package com.yq.yqc.bean;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The answer of an Alipay payment, a text of the form
 * "resultStatus={9000};memo={...};result={...}". A value may itself hold ';' or braces: it ends
 * only where the next "key={" starts or at the end of the text.
 */
public class PayResult {
	private static final Pattern FIELD = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)", Pattern.DOTALL);

	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		Matcher m = FIELD.matcher(rawResult);
		while (m.find()) {
			String key = m.group(1);
			if ("resultStatus".equals(key)) {
				resultStatus = m.group(2);
			} else if ("result".equals(key)) {
				result = m.group(2);
			} else if ("memo".equals(key)) {
				memo = m.group(2);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
