/*
 * Tests that CMBCSignature turns the order attributes into one pipe-joined line, signs and
 * envelopes it, and stores it in the ETF body node named by orderinfoETF. signedLine runs the
 * component, then opens that node with the bank's key through JnkyServer.DecryptData, which throws
 * unless the envelope is addressed to the bank and its signature verifies. The expected field
 * order is billNo, txAmt, PayerCurr, txDate, txTime, corpID, corpName, Billremark1, Billremark2,
 * CorpRetType, retUrl, langMAC. orderinfoETF, the key file, password and bank certificate
 * attributes do not appear in the line.
 */
package com.brinofen.cmbc.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import Union.JnkyServer;

import com.brinofen.hilib.HiATLParam;
import com.brinofen.message.HiMessageContext;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;

public class CMBCSignatureTest {

	private HiATLParam order() {
		HiATLParam atlParam = new HiATLParam();
		String[] pairs = { "billNo=B001", "txAmt=12.00", "PayerCurr=01", "txDate=20101012", "txTime=095800", "corpID=01001", "corpName=示例商户",
				"Billremark1=r1", "Billremark2=r2", "CorpRetType=0", "retUrl=http://127.0.0.1/ret", "langMAC=01", "orderinfoETF=orderinfo",
				"CMBCPubKey=src/test/resources/bank.cer", "KeyFile=src/test/resources/merchant.pfx", "KeyPass=merchant1234" };
		for (String pair : pairs) {
			// A split limit of 2 keeps any later '=' inside the value instead of cutting it off.
			atlParam.put(pair.split("=", 2)[0], pair.split("=", 2)[1]);
		}
		return atlParam;
	}

	private String signedLine(HiATLParam atlParam) throws Exception {
		HiMessageContext ctx = new HiMessageContext();
		assertEquals(0, new CMBCSignature().execute(atlParam, ctx));
		JnkyServer bank = new JnkyServer(Files.readAllBytes(Paths.get("src/test/resources/bank.pfx")), "bank1234");
		return bank.DecryptData(ctx.getCurrentMsg().getETFBody().get("orderinfo"));
	}

	@Test
	public void envelopesOrderLineThatBankKeyOpens() throws Exception {
		assertEquals("B001|12.00|01|20101012|095800|01001|示例商户|r1|r2|0|http://127.0.0.1/ret|01", signedLine(order()));
	}

	@Test
	public void absentRemarksAndLanguageAreEmptyFields() throws Exception {
		HiATLParam atlParam = order();
		// Removing from the key set view also removes the entries from the map, so these
		// attributes are absent, not empty.
		atlParam.keySet().removeAll(Arrays.asList("Billremark1", "Billremark2", "langMAC"));
		// Each missing attribute becomes an empty field, which gives "r1|r2" becoming "||" and a
		// trailing "|" where langMAC was.
		assertEquals("B001|12.00|01|20101012|095800|01001|示例商户|||0|http://127.0.0.1/ret|", signedLine(atlParam));
	}

	@Test
	public void emptyRequiredAttributeFails() throws Exception {
		HiATLParam atlParam = order();
		atlParam.put("txAmt", "");
		HiMessageContext ctx = new HiMessageContext();
		assertEquals(-1, new CMBCSignature().execute(atlParam, ctx));
		// A failed run must not leave a partial orderinfo node in the body.
		assertNull(ctx.getCurrentMsg().getETFBody().get("orderinfo"));
	}
}
