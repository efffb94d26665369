/*
 * Links a fresh host before each test and records the id of every Feedback the app passes to its
 * general and power listeners. Each test can then check both what the app wrote, through
 * LampHost.lastFrame, and which lamp notifications reach which listener.
 */
package com.ixtevo.sleep;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ixtevo.sdk.sleep.Feedback;
import com.ixtevo.sdk.sleep.Query;
import com.ixtevo.sleep.entity.Time;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The frames the app writes to the lamp and the notifications it reads back. */
@RunWith(RobolectricTestRunner.class)
public class LinkTest {

	LampHost host;
	List<Integer> general = new ArrayList<Integer>();
	List<Integer> power = new ArrayList<Integer>();

	@Before
	public void connect() throws Exception {
		host = new LampHost();
		host.menu();
		Feedback.getInstance().setFeedbackible(f -> general.add(f.getId()));
		Feedback.getInstance().setFeedbackPowerible(f -> power.add(f.getId()));
	}

	@Test
	public void queryFramesCarryTheirChecksumAndOneShotSpeechAndParameter() {
		Query q = Query.getInstance();
		q.QueryState();
		assertArrayEquals(LampHost.frame(0xC0, 10, 10, 0, 255, 255, 255, 0, 1), host.lastFrame());
		// The 0 and 1 from QueryState do not carry over: this frame has 0 and 0 there and changes
		// only the pattern, to 2.
		q.processLampPattern(2);
		assertArrayEquals(LampHost.frame(0xC0, 10, 10, 2, 255, 255, 255, 0, 0), host.lastFrame());
		q.EnergyConservation(1);
		// Pattern 2 stays, and the closing bytes become 1 and 4.
		assertArrayEquals(LampHost.frame(0xC0, 10, 10, 2, 255, 255, 255, 1, 4), host.lastFrame());
		q.processWhiteLampBrightness(300);
		// 300 does not fit a byte, so its low 8 bits go out: 300 - 256 = 44; the 1 and 4 are gone
		// again.
		assertArrayEquals(LampHost.frame(0xC0, 44, 10, 2, 255, 255, 255, 0, 0), host.lastFrame());
		q.QueryInfo();
		// Index 8 is the last body byte.
		assertEquals(2, host.lastFrame()[8]);
	}

	@Test
	public void timingFramesKeepTheLastValidHourAndMinute() {
		Time t = new Time();
		t.sendTiming(100, 7, 30);
		assertArrayEquals(LampHost.frame(0xB0, 100, 0, 0, 0, 0, 0, 7, 30), host.lastFrame());
		t.sendTiming(50, 200, 100, 0, 25, 0);
		// The 25 from this call does not appear: the frame keeps 7 and 30 from before, and 100 as
		// its first body byte. On the next call, 24 and 60 replace them.
		assertArrayEquals(LampHost.frame(0xB0, 100, 50, 1, 200, 100, 0, 7, 30), host.lastFrame());
		t.sendTiming(60, 3, 24, 60);
		assertArrayEquals(LampHost.frame(0xB0, 100, 60, 3, 200, 100, 0, 24, 60), host.lastFrame());
	}

	@Test
	public void hardwareInformationGivesFirmwareIdAndVersion() {
		host.send(LampHost.bytes(0xD0, 0x00, 0x20, 1, 12, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5, 9, 1, 2, 10, 0xDD));
		Feedback f = Feedback.getInstance();
		assertEquals(20, f.getId());
		// The firmware id is the decimals 1 and 12, nine zeros and 5 written side by side; the
		// version is 1, 2 and 10 joined with dots; the 9 appears in neither.
		assertEquals("1120000000005", f.getFirmwareId());
		assertEquals("1.2.10", f.getFirmwareVeisions());
		assertEquals(List.of(20), general);
		assertEquals(List.of(), power);
	}

	@Test
	public void drivingAndStatusPacketsFillTheLampStateAndOnlyDrivingReachesThePowerListener() {
		// Between the kind byte and the 0xDD tail come mode, white, colour, pattern, red, green,
		// blue, power and temperature.
		host.send(LampHost.bytes(0xD0, 0x01, 0x10, 20, 30, 6, 255, 0, 0, 15, 25, 0xDD));
		Feedback f = Feedback.getInstance();
		assertEquals(1, f.getMode());
		assertEquals(20, f.getWhiteLampBrightness());
		assertEquals(30, f.getColorLampBrightness());
		assertEquals(6, f.getLampPattern());
		assertEquals(255, f.getRed());
		assertEquals(0, f.getGreen());
		assertEquals(0, f.getBlue());
		assertEquals(15, f.getPower());
		assertEquals(25, f.getTemperature());

		host.send(LampHost.bytes(0xD0, 0x00, 0x30, 40, 50, 1, 1, 2, 3, 90, 20, 0xDD));
		assertEquals(40, f.getWhiteLampBrightness());
		assertEquals(3, f.getBlue());
		assertEquals(List.of(10, 30), general);
		// Kind 0x30 fills the same fields, but only kind 0x10 reaches the power listener.
		assertEquals(List.of(10), power);
	}

	@Test
	public void splitPacketsAreJoinedAndShortOrMalformedOnesDropped() {
		host.send(LampHost.bytes(0xD0, 0x00, 0x10, 20, 30));
		assertEquals(List.of(), general);
		// The tail-less first part is held and joined to this one; the body reads 20, 30, 1, 40,
		// 50, 60, 70, 80, so blue is 60.
		host.send(LampHost.bytes(1, 40, 50, 60, 70, 80, 0xDD));
		assertEquals(List.of(10), general);
		assertEquals(60, Feedback.getInstance().getBlue());

		host.send(LampHost.bytes(0xD0, 0x00, 0x30, 0xDD));
		host.send(LampHost.bytes(0xD0, 0x00, 0x1A, 1, 2, 3, 4, 5, 6, 7, 8, 0xDD));
		host.send(LampHost.bytes(0xDD));
		// A packet that is too short, one of unknown kind and a lone tail each reach no listener
		// and change nothing.
		assertEquals(List.of(10), general);
		assertEquals(60, Feedback.getInstance().getBlue());

		// The buffer starts afresh after a dropped packet.
		host.send(LampHost.bytes(0xD0, 0x00, 0x30, 1, 2, 3, 4, 5, 6, 7, 8, 0xDD));
		assertEquals(List.of(10, 30), general);
		assertEquals(6, Feedback.getInstance().getBlue());
	}
}
