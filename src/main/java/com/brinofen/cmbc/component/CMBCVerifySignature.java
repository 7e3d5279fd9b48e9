/*
 * Decrypts the bank's payresult with the merchant key file and passphrase, then splits the plain
 * text on pipes. Its first eight fields are copied into fixed child names of the ETF body, and
 * each is logged. Returns 0, or -1 after logging any exception. readFile is the same byte-by-byte
 * loader that CMBCSignature uses.
 */
package com.brinofen.cmbc.component;

import Union.JnkyServer;

import com.brinofen.atc.common.HiArgUtils;
import com.brinofen.exception.HiException;
import com.brinofen.hilib.HiATLParam;
import com.brinofen.hilog4j.HiLog;
import com.brinofen.hilog4j.Logger;
import com.brinofen.message.HiETF;
import com.brinofen.message.HiMessage;
import com.brinofen.message.HiMessageContext;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

public class CMBCVerifySignature {

	// 参数定义 (配置文件中此组件标签的属性)
	public static String PARAMS_KeyFile = "KeyFile"; // 商城密钥
	public static String PARAMS_KeyPass = "KeyPass"; // 密钥口令
	public static String PARAMS_payresult = "payresult"; // 加密后的payresult
	// 定义返回值
	public static int RETURNCODE_SUCCESS_0 = 0; // 成功
	public static int RETURNCODE_FAILURE_N1 = -1; // 失败

	public int execute(HiATLParam atlParam, HiMessageContext ctx)
			throws HiException {
		HiMessage message = ctx.getCurrentMsg();
		Logger log = HiLog.getLogger(message);
		HiETF rootEtf = message.getETFBody();
		try {
			String payresult = HiArgUtils.getStringNotNull(atlParam,
					PARAMS_payresult);
			String KeyFile = HiArgUtils
					.getStringNotNull(atlParam, PARAMS_KeyFile);
			String KeyPass = HiArgUtils
					.getStringNotNull(atlParam, PARAMS_KeyPass);
			if (log.isInfoEnabled()) {
				log.info("民生银行加密返回报文:" + payresult);
			}
			// Unlike the signing side, this constructor gets only the key file bytes and
			// passphrase, with no bank certificate.
			JnkyServer my = new JnkyServer(readFile(KeyFile).toByteArray(),
					KeyPass);
			String orderinfo = my.DecryptData(payresult);// 返回解密报文
			if (log.isInfoEnabled()) {
				log.info("民生银行解密返回报文:" + orderinfo);
			}
			// The -1 limit keeps trailing empty fields. For example, "b|c|a|d|t|s||" gives eight
			// elements with both remarks "", whereas the default split would drop them to six, and
			// index 6 would then throw.
			String[] orderinfoArray = orderinfo.split("\\|", -1);
			// The inbound layout differs from the outbound orderinfo: corpID is second, txAmt
			// third and billstatus at index 5, and fields after index 7 are ignored. If fewer than
			// eight fields arrive, the out-of-range index throws after the earlier fields were
			// already set in the ETF body, and the method returns -1.
			rootEtf.setChildValue("billNo", orderinfoArray[0]);
			if (log.isInfoEnabled()) {
				log.info("民生银行返回报文-订单号billNo:"+orderinfoArray[0]);
			}
			rootEtf.setChildValue("corpID", orderinfoArray[1]);
			if (log.isInfoEnabled()) {
				log.info("民生银行返回报文-商户代码corpID:"+orderinfoArray[1]);
			}
			rootEtf.setChildValue("txAmt", orderinfoArray[2]);
			if (log.isInfoEnabled()) {
				log.info("民生银行返回报文-交易金额txAmt:"+orderinfoArray[2]);
			}
			rootEtf.setChildValue("txDate", orderinfoArray[3]);
			if (log.isInfoEnabled()) {
				log.info("民生银行返回报文-交易日期txDate:"+orderinfoArray[3]);
			}
			rootEtf.setChildValue("txTime", orderinfoArray[4]);
			if (log.isInfoEnabled()){
				log.info("民生银行返回报文-交易时间txTime:"+orderinfoArray[4]);
			}
			rootEtf.setChildValue("billstatus", orderinfoArray[5]);
			if (log.isInfoEnabled()) {
				log.info("民生银行返回报文-订单状态billstatus:"+orderinfoArray[5]);
			}
			rootEtf.setChildValue("Billremark1", orderinfoArray[6]);
			if (log.isInfoEnabled()) {
				log.info("民生银行返回报文-备注1Billremark1:"+orderinfoArray[6]);
			}
			rootEtf.setChildValue("Billremark2", orderinfoArray[7]);
			if (log.isInfoEnabled()) {
				log.info("民生银行返回报文-备注2Billremark2:"+orderinfoArray[7]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (log.isErrorEnabled()) {
				log.error("民生银行解密失败:", e);
			}
			return RETURNCODE_FAILURE_N1;
		}
		return RETURNCODE_SUCCESS_0;
	}
	/**
	 * Returns null after printing any read error, which makes the toByteArray call in execute
	 * throw into its catch.
	 */
	private static ByteArrayOutputStream readFile(String filename) {// 从特定路径下读取文件
		try {
			FileInputStream fileInStream = new FileInputStream(filename);
			ByteArrayOutputStream fileByteStream = new ByteArrayOutputStream();
			int i = 0;
			while ((i = fileInStream.read()) != -1) {
				fileByteStream.write(i);
			}
			fileInStream.close();
			return fileByteStream;
		} catch (Exception e) {

			System.out.println(e);
		}
		return null;
	}

}
