// 银行加密SDK的替身(stand-in): 原SDK加载Windows动态库, 这里以BouncyCastle的CMS做真实的签名、数字信封与解密验签
package Union;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.util.encoders.Base64;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Enumeration;

public class JnkyServer {
	private X509Certificate peerCert; // 对方(银行)公钥证书
	private X509Certificate ownCert; // 自己的证书
	private PrivateKey ownKey; // 自己的私钥

	public JnkyServer(byte[] peerCertificate, byte[] ownPkcs12, String password) throws Exception {
		this(ownPkcs12, password);
		peerCert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(peerCertificate)); // DER或PEM
	}

	public JnkyServer(byte[] ownPkcs12, String password) throws Exception {
		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(new ByteArrayInputStream(ownPkcs12), password.toCharArray());
		for (Enumeration<String> aliases = store.aliases(); aliases.hasMoreElements();) {
			String alias = aliases.nextElement();
			if (store.isKeyEntry(alias)) {
				ownKey = (PrivateKey) store.getKey(alias, password.toCharArray());
				ownCert = (X509Certificate) store.getCertificate(alias);
				return;
			}
		}
		throw new CMSException("密钥文件中没有私钥");
	}

	/** 以自己的私钥签名(SignedData, 含签名证书), 再以对方证书做数字信封(EnvelopedData), 返回DER的Base64 */
	public String EnvelopData(String text) throws Exception {
		CMSSignedDataGenerator signer = new CMSSignedDataGenerator();
		signer.addSignerInfoGenerator(new JcaSimpleSignerInfoGeneratorBuilder().build("SHA256withRSA", ownKey, ownCert));
		signer.addCertificates(new JcaCertStore(Collections.singletonList(ownCert)));
		byte[] signed = signer.generate(new CMSProcessableByteArray(text.getBytes("UTF-8")), true).getEncoded(ASN1Encoding.DER);
		CMSEnvelopedDataGenerator envelop = new CMSEnvelopedDataGenerator();
		envelop.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(peerCert));
		return Base64.toBase64String(envelop.generate(new CMSProcessableByteArray(signed),
				new JceCMSContentEncryptorBuilder(CMSAlgorithm.AES256_CBC).build()).toASN1Structure().getEncoded(ASN1Encoding.DER));
	}

	/** 以自己的私钥拆开数字信封, 以其中的证书验签, 返回原文; 任一步失败即抛出异常 */
	public String DecryptData(String base64) throws Exception {
		CMSEnvelopedData envelop = new CMSEnvelopedData(Base64.decode(base64));
		for (RecipientInformation recipient : envelop.getRecipientInfos().getRecipients()) {
			if (recipient.getRID().match(new JcaX509CertificateHolder(ownCert))) {
				CMSSignedData signed = new CMSSignedData(recipient.getContent(new JceKeyTransEnvelopedRecipient(ownKey)));
				if (signed.getSignerInfos().size() == 0) {
					throw new CMSException("没有签名");
				}
				for (SignerInformation signer : signed.getSignerInfos().getSigners()) {
					X509CertificateHolder cert = (X509CertificateHolder) signed.getCertificates().getMatches(signer.getSID()).iterator().next();
					if (!signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(cert))) {
						throw new CMSException("验签失败");
					}
				}
				return new String((byte[]) signed.getSignedContent().getContent(), "UTF-8");
			}
		}
		throw new CMSException("数字信封不是给本方证书的");
	}
}
