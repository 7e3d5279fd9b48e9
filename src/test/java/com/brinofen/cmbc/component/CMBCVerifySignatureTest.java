/*
 * Tests that CMBCVerifySignature opens a bank-signed, merchant-addressed payresult and writes its
 * pipe-separated fields into the ETF body. verify signs with bank.pfx and envelopes to the
 * certificate named by peerCer, then runs the component with the merchant's key file. Successful
 * runs must map the fields to billNo, corpID, txAmt, txDate, txTime, billstatus, Billremark1 and
 * Billremark2. An envelope the merchant key cannot open must give -1 and an empty body.
 */
package com.brinofen.cmbc.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Union.JnkyServer;

import com.brinofen.hilib.HiATLParam;
import com.brinofen.message.HiMessageContext;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class CMBCVerifySignatureTest {

	/**
	 * JUnit 4 creates a new test instance for each test method, so every test starts with an empty
	 * body.
	 */
	private HiMessageContext ctx = new HiMessageContext();

	/** 银行以自己的密钥签名, 以 peerCer 的公钥做数字信封, 交给商户的密钥打开 */
	private int verify(String peerCer, String payresult) throws Exception {
		JnkyServer bank = new JnkyServer(Files.readAllBytes(Paths.get("src/test/resources", peerCer)),
				Files.readAllBytes(Paths.get("src/test/resources/bank.pfx")), "bank1234");
		HiATLParam atlParam = new HiATLParam();
		atlParam.put("payresult", bank.EnvelopData(payresult));
		atlParam.put("KeyFile", "src/test/resources/merchant.pfx");
		atlParam.put("KeyPass", "merchant1234");
		return new CMBCVerifySignature().execute(atlParam, ctx);
	}

	@Test
	public void putsPayresultFieldsIntoBody() throws Exception {
		assertEquals(0, verify("merchant.cer", "B001|01001|12.00|20101012|095800|1|备注1|备注2"));
		// The body keeps insertion order, so this string comparison also checks the order in which
		// fields are set.
		assertEquals("{billNo=B001, corpID=01001, txAmt=12.00, txDate=20101012, txTime=095800, billstatus=1, Billremark1=备注1, Billremark2=备注2}",
				ctx.getCurrentMsg().getETFBody().toString());
	}

	@Test
	public void emptyTrailingRemarksAreKept() throws Exception {
		// The payresult ends with two empty fields; the test expects Billremark2 to exist with
		// value "" rather than be missing.
		assertEquals(0, verify("merchant.cer", "B001|01001|12.00|20101012|095800|1||"));
		assertEquals("", ctx.getCurrentMsg().getETFBody().get("Billremark2"));
	}

	@Test
	public void payresultMerchantKeyCannotOpenFails() throws Exception {
		// Enveloping to bank.cer addresses the payresult to the bank, so the merchant's private
		// key cannot open it.
		assertEquals(-1, verify("bank.cer", "B001|01001|12.00|20101012|095800|1|r1|r2"));
		assertTrue(ctx.getCurrentMsg().getETFBody().isEmpty());
	}
}
