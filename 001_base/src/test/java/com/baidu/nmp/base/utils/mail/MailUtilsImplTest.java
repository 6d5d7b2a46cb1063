/*
 * Tests MailUtilsImpl by sending through Spring's JavaMailSenderImpl to an embedded GreenMail SMTP
 * server on a free local port, then inspecting what GreenMail received. The tests cover plain and
 * BCC mail, HTML mail with a named attachment and a priority, the attachment size limit, and error
 * mails whose sender, recipient and subject prefix MailUtilsImpl supplies itself. The helper
 * received(subject) finds a delivered message by its exact subject and fails the test when there
 * is none.
 */
package com.baidu.nmp.base.utils.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.baidu.nmp.base.testsupport.TestServers;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import javax.mail.Message.RecipientType;
import javax.mail.MessagingException;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mail.javamail.JavaMailSenderImpl;

public class MailUtilsImplTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private GreenMail smtp;

    private MailUtilsImpl mailUtils = new MailUtilsImpl();

    @Before
    public void startSmtp() {
        // One port per test, shared by the SMTP server and the sender, both on 127.0.0.1.
        int port = TestServers.freePort();
        smtp = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        smtp.start();
        JavaMailSenderImpl sender = new JavaMailSenderImpl();
        sender.setHost("127.0.0.1");
        sender.setPort(port);
        mailUtils.setMailSender(sender);
    }

    @After
    public void stopSmtp() {
        smtp.stop();
    }

    @Test
    public void plainMailToListAndBcc() throws Exception {
        // A comma-separated list with a trailing comma: it yields two recipients, a and b, and the
        // empty last entry must neither add a recipient nor fail.
        mailUtils.sendMail("from@nmp.test", "a@nmp.test,b@nmp.test,", "plain", "text body");
        mailUtils.sendMailInBcc("from@nmp.test", new String[] {"c@nmp.test"}, "hidden", "bcc body");

        // GreenMail keeps one copy per recipient, so 2 for the list plus 1 for the BCC makes 3.
        assertEquals("one copy per recipient: a, b and c", 3, smtp.getReceivedMessages().length);
        assertEquals("text body", GreenMailUtil.getBody(received("plain")));
        // The BCC recipient receives the mail, but the delivered message carries no BCC header.
        assertNull(received("hidden").getRecipients(RecipientType.BCC));
    }

    @Test
    public void htmlMailWithAttachmentAndPriority() throws Exception {
        File report = tmp.newFile();
        Files.write(report.toPath(), "1,2".getBytes("UTF-8"));
        // The map key is the local path and the value is the name shown to the reader; the Chinese
        // subject and name check encoding.
        mailUtils.sendHtmlAttachMail("from@nmp.test", new String[] {"a@nmp.test"}, "报表", "<b>附件</b>",
                Collections.singletonMap(report.getPath(), "报表.csv"));
        // The last argument is the priority, checked below through the X-Priority header starting
        // with "1".
        mailUtils.sendHtmlMail("from@nmp.test", Arrays.asList("a@nmp.test"), "urgent", "<i>x</i>", 1);

        // Expected structure: multipart/mixed whose first part is a multipart/related holding the
        // HTML and whose second part is the attachment.
        MimeMultipart mixed = (MimeMultipart) received("报表").getContent();
        MimeMultipart related = (MimeMultipart) mixed.getBodyPart(0).getContent();
        assertEquals("<b>附件</b>", related.getBodyPart(0).getContent());
        Part attachment = mixed.getBodyPart(1);
        // The file name is MIME-encoded in the header, so it is decoded before the comparison.
        assertEquals("报表.csv", MimeUtility.decodeText(attachment.getFileName()));
        assertEquals("1,2", GreenMailUtil.getBody(attachment));
        assertTrue(received("urgent").getContentType().startsWith("text/html"));
        assertTrue(received("urgent").getHeader("X-Priority")[0].startsWith("1"));

        File tooBig = tmp.newFile();
        RandomAccessFile big = new RandomAccessFile(tooBig, "rw");
        // 10485761 bytes is 10 × 1024 × 1024 + 1, one byte over the limit that the failure message
        // names.
        big.setLength(10485761);
        big.close();
        try {
            mailUtils.sendHtmlAttachMail("from@nmp.test", new String[] {"a@nmp.test"}, "big", "",
                    Collections.singletonMap(tooBig.getPath(), "big.bin"));
            fail("larger than base.utils.mail.max.mailfile.size");
        } catch (MessagingException expected) {
        }
        // The oversized mail was not sent; only the two earlier mails arrived.
        assertEquals(2, smtp.getReceivedMessages().length);
    }

    @Test
    public void errorMailGoesToTheConfiguredAddresses() throws Exception {
        // A 200-character title; the subject must come out cut to 100 characters, "[nmp alarm]"
        // prefix included.
        char[] longTitle = new char[200];
        Arrays.fill(longTitle, 't');
        mailUtils.sendErrorMail(new String(longTitle), new IllegalStateException("boom"));

        MimeMessage mail = smtp.getReceivedMessages()[0];
        assertEquals("nmp-no-reply@localhost", mail.getFrom()[0].toString());
        assertEquals("nmp-alarm@localhost", mail.getRecipients(RecipientType.TO)[0].toString());
        assertEquals(100, mail.getSubject().length());
        assertTrue(mail.getSubject().startsWith("[nmp alarm]ttt"));
        assertTrue(GreenMailUtil.getBody(mail).contains("java.lang.IllegalStateException: boom"));

        // With the server down, sendErrorMail(String, String) must return without throwing, while
        // sendMail must throw MessagingException.
        smtp.stop();
        mailUtils.sendErrorMail("content", "not sent, only logged");
        try {
            mailUtils.sendMail("from@nmp.test", "a@nmp.test", "down", "");
            fail("smtp server is down");
        } catch (MessagingException expected) {
        }
    }

    private MimeMessage received(String subject) throws MessagingException {
        for (MimeMessage message : smtp.getReceivedMessages()) {
            if (subject.equals(message.getSubject())) {
                return message;
            }
        }
        throw new AssertionError("no mail " + subject);
    }
}
