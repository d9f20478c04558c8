/*
 * Checks the number rules the screens rely on by calling CallDetailerUtil, CallDetailerHelper and
 * CallLogListViewActivity's static adapter directly, without any UI. The cases cover input
 * validation, country codes one to four digits long, how an Indian number is classed as
 * telemarketer, mobile or landline, landline area codes of several lengths, and how call-log
 * numbers are put into +country form.
 */
package com.zenberen.calldetailer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The number rules that the app's screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class NumberRulesTest {

	@Test
	public void validateNumberRejectsInternationalNonDigitsAndStripsOneLocalZero() {
		ValidationError foreign = CallDetailerUtil.validateNumber(new StringBuilder("+44 1234"), true);
		assertFalse(foreign.isValid());
		assertEquals("Invalid Number!", foreign.getErrorDetails());

		StringBuilder local = new StringBuilder("009810012345");
		assertTrue(CallDetailerUtil.validateNumber(local, false).isValid());
		assertEquals("09810012345", local.toString());
	}

	/**
	 * A number without '+' yields null for all three fields, as the last case below shows.
	 */
	private static void assertCountry(String number, String code, String name, String end) {
		Caller caller = CallDetailerHelper.retrieveNumberData(number);
		assertEquals(code, caller.getCountryCode());
		assertEquals(name, caller.getCountryName());
		assertEquals(end, caller.getEndNumber());
	}

	@Test
	public void countryCodesOfOneTwoThreeAndFourDigits() {
		assertCountry("+12025550123", "1", "USA and Canada", "2025550123");
		assertCountry("+441234567890", "44", "United Kingdom", "1234567890");
		assertCountry("+9779851012345", "977", "Nepal", "9851012345");
		// "+539912345" is expected to yield the four-digit code 5399 and leave 12345 as the end
		// number.
		assertCountry("+539912345", "5399", "Guantanamo Bay", "12345");
		assertCountry("9810012345", null, null, null);
	}

	@Test
	public void telemarketerThenMobileThenLandline() {
		Caller telemarketer = CallDetailerHelper.retrieveNumberData("+911404001234");
		assertTrue(telemarketer.isTelemarketer());
		assertTrue(telemarketer.isLandLineNumber());
		assertEquals("BSNL", telemarketer.getServiceProviderName());
		assertEquals("Karnataka", telemarketer.getArea());

		Caller mobile = CallDetailerHelper.retrieveNumberData("+919810012345");
		assertFalse(mobile.isLandLineNumber());
		assertEquals("AT", mobile.getServiceProvider());
		assertNull(mobile.getAreaCode());

		Caller landlineStartingWith8 = CallDetailerHelper.retrieveNumberData("+918041234567");
		assertTrue(landlineStartingWith8.isLandLineNumber());
		assertEquals("Bengaluru", landlineStartingWith8.getArea());
		assertEquals("Airtel", landlineStartingWith8.getServiceProviderName());

		Caller foreign = CallDetailerHelper.retrieveNumberData("+449810012345");
		assertNull(foreign.getServiceProviderName());
		assertNull(foreign.getArea());
	}

	private static void assertArea(String number, String code, String area, String state, String end) {
		Caller caller = CallDetailerHelper.retrieveNumberData(number);
		assertEquals(code, caller.getAreaCode());
		assertEquals(area, caller.getArea());
		assertEquals(state, caller.getState());
		assertEquals(end, caller.getEndNumber());
	}

	@Test
	public void landlineAreaCodesOfTwoThreeAndFourDigits() {
		assertArea("+912240123456", "22", "Mumbai", "Maharashtra", "40123456");
		assertArea("+912312650000", "231", "Kolhapur", "Maharashtra", "2650000");
		assertArea("+9113322720000", "1332", "Roorkee", "Uttarakhand", "2720000");
		Caller separated = CallDetailerHelper.retrieveNumberData(
				CallLogListViewActivity.verifyAndAdaptNumber("022-40123456"));
		assertEquals("Mumbai", separated.getArea());
		assertNull(separated.getServiceProviderName());
	}

	@Test
	public void callLogNumbersAreAdaptedToInternationalForm() {
		assertEquals("+441234", CallLogListViewActivity.verifyAndAdaptNumber("00441234"));
		assertEquals("+919810012345", CallLogListViewActivity.verifyAndAdaptNumber("09810012345"));
		assertEquals("+919810012345", CallLogListViewActivity.verifyAndAdaptNumber("9810012345"));
		assertEquals("+441234", CallLogListViewActivity.verifyAndAdaptNumber("+441234"));
	}
}
