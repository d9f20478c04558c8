/*
 * Derives details about a phone number from XML files read as class-path resources and stores them
 * in a Caller. retrieveNumberData first splits a number that starts with "+" into a country code
 * and the rest. For code "91" it sends a rest of six or more digits starting "140" to the
 * telemarketer lookup and one starting 9, 8 or 7 to the mobile lookup, then runs the landline
 * lookup when the Caller reports a landline. Every lookup parses its file afresh and descends
 * area, list, then entry by matching "id" attributes.
 */
package com.zenberen.calldetailer;

import java.io.InputStream;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CallDetailerHelper {
	
	public static Caller retrieveNumberData(String number) {

		Caller caller = new Caller();
		splitNumberString(number, caller);
		if (caller.getCountryCode() != null
				&& caller.getCountryCode().equalsIgnoreCase("91")
				&& caller.getEndNumber() != null) {
			String firstDigit = caller.getEndNumber().substring(0, 1);
			if (caller.getEndNumber().length() >= 6
					&& caller.getEndNumber().substring(0, 3)
							.equalsIgnoreCase("140")) {
				caller.setTelemarketer(true);
				getTelemarketerData(caller);
			} else {
				// Runs before the landline check because a mobile match sets the landline flag
				// false, which then skips getLLNumberData below.
				if (firstDigit.equalsIgnoreCase("9")
						|| firstDigit.equalsIgnoreCase("8")
						|| firstDigit.equalsIgnoreCase("7")) {
					getMobileNumberData(caller);
				}
				if (caller.isLandLineNumber()) {
					getLLNumberData(caller);
				}
			}
		}
		return caller;
	}

	private static void getTelemarketerData(Caller caller) {
		String type = null;
		// The key is the first six digits, e.g. "140123" for end number "1401234567"; the length
		// check in retrieveNumberData keeps this in range.
		String keyAttribute = caller.getEndNumber().substring(0, 6);
		try {
			String fileClass =  "/com/zenberen/calldetailer/res/telemarketers/telemarketer_codes.xml";
			InputStream is = CallDetailerHelper.class.getResourceAsStream(fileClass);
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder dBuilder;

			dBuilder = dbFactory.newDocumentBuilder();
			Document doc;
			doc = dBuilder.parse(is);

			doc.getDocumentElement().normalize();
			NodeList nAreaList = doc.getElementsByTagName("area");
			Element eArea = getElementByAttribute(nAreaList, "numberMapTM");
			if (eArea != null) {
				NodeList nListGroup = eArea.getChildNodes();
				Element eList = getElementByAttribute(nListGroup,
						"teleMarketers");
				if (eList != null) {
					NodeList nDataList = eList.getChildNodes();
					Element elData = getElementByAttribute(nDataList,
							keyAttribute);
					if (elData != null) {
						Node fnData = elData.getChildNodes().item(0);
						String serviceProviderName = fnData != null ? fnData
								.getNodeValue() : null;
						caller.setServiceProviderName(serviceProviderName);
						caller.setArea(elData.getAttribute("area"));
						type = elData.getAttribute("type");
						caller.setLicence(elData.getAttribute("licence"));
					}
				}
			}
			// type stays null when no entry matched, leaving the flag untouched; a missing
			// attribute yields "" from getAttribute and so counts as landline.
			if (type != null)
				caller.setLandLineNumber(!type.equalsIgnoreCase("mobile"));

		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Tries area codes of two, three, then four digits and keeps the first hit. For end number
	 * "4423456789" it looks up "44" in LLDoubleDigits, then "442" and "4423" in file LL4.
	 */
	private static void getLLNumberData(Caller caller) {
		String data = null, areaCode = null;
		if (caller.getEndNumber() != null
				&& caller.getEndNumber().length() >= 2) {
			areaCode = caller.getEndNumber().substring(0, 2);
			String fileName = "LL" + areaCode.substring(0, 1);
			data = getXMLData(areaCode, "LLDoubleDigits", "numberMapLL",
					"doubleDigits", true);
			if (data == null && caller.getEndNumber().length() >= 3) {
				areaCode = caller.getEndNumber().substring(0, 3);
				data = getXMLData(areaCode, fileName, "numberMapLL",
						"tripleDigits", true);
			}
			if (data == null && caller.getEndNumber().length() >= 4) {
				areaCode = caller.getEndNumber().substring(0, 4);
				data = getXMLData(areaCode, fileName, "numberMapLL",
						"quadDigits", true);
			}

			// data is the entry text and its state attribute joined by ';', so the tokens give the
			// area, then the state.
			if (data != null) {
				StringTokenizer st = new StringTokenizer(data, ";");
				caller.setArea(st.hasMoreTokens() ? st.nextToken() : null);
				caller.setState(st.hasMoreTokens() ? st.nextToken() : null);
				caller.setAreaCode(areaCode);
				// Strips the area code and keys the provider lookup by the next digit, e.g. area
				// "442" leaves "3456789" and key "3"; the first ';'-separated token becomes the
				// provider name. When the end number is just the area code, no provider is looked
				// up.
				if (caller.getEndNumber().length() > areaCode.length()) {
					caller.setEndNumber(caller.getEndNumber().substring(
							areaCode.length()));
					String provider = getXMLData(
							String.valueOf(caller.getEndNumber().charAt(0)),
							"LLServiceProviders", "numberMapLL",
							"serviceProviders", true);
					StringTokenizer providerToken = new StringTokenizer(
							provider != null ? provider : "", ";");
					caller.setServiceProviderName(providerToken
							.hasMoreTokens() ? providerToken.nextToken()
							: null);
				}
			}
		}
	}

	/**
	 * The first four digits are the key, and their first two name both the file and the list:
	 * "9876543210" looks up "9876" in numberData/98.xml, list "98". A match holds provider and
	 * circle codes separated by a comma, which are then turned into names.
	 */
	private static void getMobileNumberData(Caller caller) {
		String data = null;
		if (caller.getEndNumber() != null && caller.getEndNumber().length() >= 4) {
			String startingNo = caller.getEndNumber().substring(0, 4);
			data = getXMLData(startingNo, startingNo.substring(0, 2),
					"numberMap", startingNo.substring(0, 2), false);

			if (data != null) {
				StringTokenizer st = new StringTokenizer(data, ",");
				caller.setServiceProvider(st.hasMoreTokens() ? st.nextToken()
						: null);
				caller.setTelecomCircle(st.hasMoreTokens() ? st.nextToken()
						: null);
			}
			caller.setServiceProviderName(getServiceProviderFromCode(caller
					.getServiceProvider()));
			caller.setTelecomCircleName(getTelecomCircleFromCode(caller
					.getTelecomCircle()));
			// Either name resolving marks the number as mobile.
			if(caller.getServiceProviderName() != null || caller.getTelecomCircleName() != null){
				caller.setLandLineNumber(false);
			}
		}
	}

	/**
	 * Only numbers beginning with "+" are split; others leave the Caller without a country code.
	 * The number needs at least two characters for the first substring.
	 */
	private static void splitNumberString(String number, Caller caller) {

		String oneDigit = number.substring(1, 2);
		String fourDigit = "";
		if (number.length() >= 5)
			fourDigit = number.substring(1, 5);

		// Checked in order: the one-digit codes 1 and 7, the four-digit code 5399, then a
		// two-digit code, falling back to three digits when the two-digit code names no country.
		// "+919876543210" gives "91" and end number "9876543210" when "91" is listed.
		if (number.substring(0, 1).equals("+")) {
			if (oneDigit.equalsIgnoreCase("1")
					|| oneDigit.equalsIgnoreCase("7")) {
				caller.setCountryCode(number.substring(1, 2));
				caller.setCountryName(getCountryNameFromCode(
						caller.getCountryCode(), "singleDigit"));
				// A bare "+1" leaves the end number null.
				caller.setEndNumber(number.length() > 2 ? number
						.substring(2) : null);
			} else if (fourDigit.equalsIgnoreCase("5399")) {
				caller.setCountryCode(number.substring(1, 5));
				caller.setCountryName(getCountryNameFromCode(
						caller.getCountryCode(), "quadDigit"));
				caller.setEndNumber(number.length() > 5 ? number
						.substring(5) : null);
			} else if (number.length() >= 3) {
				caller.setCountryCode(number.substring(1, 3));
				caller.setCountryName(getCountryNameFromCode(
						caller.getCountryCode(), "doubleDigits"));

				if (caller.getCountryName() != null) {
					caller.setEndNumber(number.substring(3));
				} else {
					caller.setCountryCode(number.substring(1, 4));
					caller.setCountryName(getCountryNameFromCode(
							caller.getCountryCode(), "tripleDigits"));
					caller.setEndNumber(number.length() > 4 ? number
							.substring(4) : null);
				}
			}
		}
	}

	private static String getServiceProviderFromCode(String code) {

		String spName = null;
		if (code != null) {
			spName = getXMLData(code, "serviceProviders", "serviceProviders",
					"serviceProviders", false);
		}
		return spName;
	}

	private static String getCountryNameFromCode(String code, String listId) {

		String countryName = null;
		if (code != null) {
			countryName = getXMLData(code, "countryCodes", "countryCodes", listId,
					false);
		}
		return countryName;
	}

	private static String getTelecomCircleFromCode(String code) {

		String circleName = null;
		if (code != null) {
			circleName = getXMLData(code, "telecomCircles", "telecomCircles",
					"telecomCircles", false);
		}
		return circleName;
	}

	/**
	 * isLL picks the numberDataLL folder over numberData and appends ";" plus the entry's state
	 * attribute to the result. Returns null when the file, area, list or entry is not found; a
	 * missing resource makes parse throw, which the catch turns into null.
	 */
	public static String getXMLData(String keyAttribute, String fileName,
			String areaId, String listId, boolean isLL) {

		String data = null;
		try {
			String fileClass;
			if (isLL) {
				fileClass = "/com/zenberen/calldetailer/res/numberDataLL/"
						+ fileName + ".xml";
			} else {
				fileClass = "/com/zenberen/calldetailer/res/numberData/"
						+ fileName + ".xml";
			}
			InputStream is = CallDetailerHelper.class.getResourceAsStream(fileClass);
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder dBuilder;

			dBuilder = dbFactory.newDocumentBuilder();
			Document doc;
			doc = dBuilder.parse(is);

			// Merges adjacent text nodes so that item(0) below holds the entry's whole text.
			doc.getDocumentElement().normalize();
			// Areas are matched at any depth, while lists and entries are matched only among
			// direct children.
			NodeList nAreaList = doc.getElementsByTagName("area");
			Element eArea = getElementByAttribute(nAreaList, areaId);
			if (eArea != null) {
				NodeList nListGroup = eArea.getChildNodes();
				Element eList = getElementByAttribute(nListGroup, listId);
				if (eList != null) {
					NodeList nDataList = eList.getChildNodes();
					Element elData = getElementByAttribute(nDataList,
							keyAttribute);
					if (elData != null) {
						Node fnData = elData.getChildNodes().item(0);
						data = fnData != null ? fnData.getNodeValue() : null;
						if (isLL) {
							data += ";" + elData.getAttribute("state");
						}
					}
				}
			}

		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return data;
	}

	/**
	 * Returns the first element whose "id" equals key ignoring case, or null; text and other
	 * non-element nodes are skipped.
	 */
	private static Element getElementByAttribute(NodeList nList, String key) {

		Element e = null;
		for (int i = 0; i < nList.getLength(); i++) {

			Node nNode = nList.item(i);

			if (nNode.getNodeType() == Node.ELEMENT_NODE) {

				Element elData = (Element) nNode;
				String id = elData.getAttribute("id");
				if (id.equalsIgnoreCase(key)) {
					e = elData;
					break;
				}
			}
		}
		return e;
	}
}
