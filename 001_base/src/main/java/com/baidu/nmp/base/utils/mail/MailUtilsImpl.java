/*
 * Sends mail through the injected JavaMailSender, which must be set before any send. Every public
 * method builds a MimeMessageHelper through createHelper (sender, subject, UTF-8), adds recipients
 * and then hands it to the private send(helper, text, html). That method sets the body and sends,
 * turning Spring's unchecked MailException into MessagingException. The error-mail methods read
 * sender, recipients and subject rules from BaseConfig on every call.
 */
package com.baidu.nmp.base.utils.mail;

import com.baidu.nmp.base.utils.BaseConfig;
import com.baidu.nmp.base.utils.BaseConfigKey;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import javax.mail.MessagingException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.mail.MailException;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;

/**
 * 
 * 基于JavaMail的邮件工具类，SMTP服务器由注入的JavaMailSender指定
 * 
 */
public class MailUtilsImpl implements MailUtils {

    private static final Logger LOG = LoggerFactory.getLogger(MailUtilsImpl.class);

    /**
     * Used both as the message charset and for encoding attachment names.
     */
    private static final String ENCODING = "UTF-8";

    private JavaMailSender mailSender;

    public void setMailSender(JavaMailSender mailSender) {
        this.mailSender = mailSender;
    }

    /**
     * {@inheritDoc} to is a comma-separated list; a trailing comma is allowed.
     */
    @Override
    public void sendMail(String from, String to, String title, String text) throws MessagingException {
        MimeMessageHelper helper = createHelper(from, title, false);
        // Throws AddressException, a MessagingException, on an address it cannot parse.
        helper.setTo(InternetAddress.parse(to));
        send(helper, text, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void sendMail(String from, String[] to, String[] cc, String title, String text) throws MessagingException {
        send(from, to, cc, null, title, text, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void sendMail(String from, String[] tos, String[] ccs, String[] bccs, String title, String text)
            throws MessagingException {
        send(from, tos, ccs, bccs, title, text, false);
    }

    /**
     * {@inheritDoc} An attachment larger than base.utils.mail.max.mailfile.size is refused.
     */
    @Override
    public void sendHtmlAttachMail(String from, String[] tos, String title, String text, Map<String, String> filesMap)
            throws MessagingException, UnsupportedEncodingException {
        // Read on each call; a missing or non-numeric setting throws NumberFormatException before
        // any message is built.
        long maxSize = Long.parseLong(BaseConfig.getInstance().getString(BaseConfigKey.MAIL_MAX_MAIL_FILE_SIZE));
        // Multipart must be true here, or MimeMessageHelper refuses addAttachment.
        MimeMessageHelper helper = createHelper(from, title, true);
        helper.setTo(tos);
        for (Map.Entry<String, String> file : filesMap.entrySet()) {
            // The key is the file path and the value is the name shown in the mail. A missing file
            // has length 0 and passes the check.
            File attachment = new File(file.getKey());
            // With maxSize 1048576, a 2 MB file is refused and nothing is sent.
            if (attachment.length() > maxSize) {
                throw new MessagingException("attachment " + file.getKey() + " is larger than " + maxSize);
            }
            // Names with non-ASCII characters are MIME-encoded so they survive in the header.
            helper.addAttachment(MimeUtility.encodeText(file.getValue(), ENCODING, null), attachment);
        }
        send(helper, text, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void sendHtmlMail(String from, String[] tos, String title, String text) throws MessagingException {
        send(from, tos, null, null, title, text, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void sendHtmlMail(String from, String[] tos, String[] ccs, String title, String text)
            throws MessagingException {
        send(from, tos, ccs, null, title, text, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void sendHtmlMailInBcc(String from, String[] tos, String title, String text) throws MessagingException {
        // Only a Bcc header is set, so recipients do not see each other.
        send(from, null, null, tos, title, text, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void sendMailInBcc(String from, String[] tos, String title, String text) throws MessagingException {
        send(from, null, null, tos, title, text, false);
    }

    /**
     * {@inheritDoc} priority goes to the X-Priority header, 1 (highest) to 5 (lowest).
     */
    @Override
    public void sendHtmlMail(String from, List<String> tos, String title, String text, Integer priority)
            throws MessagingException {
        MimeMessageHelper helper = createHelper(from, title, false);
        helper.setTo(tos.toArray(new String[tos.size()]));
        if (priority != null) {
            // With null, no X-Priority header is set.
            helper.setPriority(priority);
        }
        send(helper, text, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void sendHtmlMail(String from, List<String> tos, String title, String text) throws MessagingException {
        sendHtmlMail(from, tos, title, text, null);
    }

    /**
     * {@inheritDoc} Sent from base.utils.mail.log.mail.from to base.utils.mail.log.mail.to; the
     * subject is the alarm title followed by title, cut to the configured length. Failures are
     * only logged.
     */
    @Override
    public void sendErrorMail(String content, String title) {
        // Built outside the try, so a config error here still reaches the caller. With a limit of
        // 60 and an 80-character subject, the first 60 characters are kept.
        String subject = BaseConfig.getInstance().getString(BaseConfigKey.MAIL_ALRAM_MAIL_TITLE) + title;
        int maxLength = BaseConfig.getInstance().getInt(BaseConfigKey.MAIL_ALARM_MAIL_TITLE_LENGTH);
        if (subject.length() > maxLength) {
            subject = subject.substring(0, maxLength);
        }
        try {
            // Goes through the comma-list overload, so the to setting may name several addresses.
            sendMail(BaseConfig.getInstance().getString(BaseConfigKey.MAIL_LOG_MAIL_FROM),
                    BaseConfig.getInstance().getString(BaseConfigKey.MAIL_LOG_MAIL_TO), subject, content);
        } catch (Exception e) {
            LOG.error("can not send error mail " + subject, e);
        }
    }

    /**
     * {@inheritDoc} The body is the stack trace of t.
     */
    @Override
    public void sendErrorMail(String title, Throwable t) {
        StringWriter trace = new StringWriter();
        // Writes the whole trace, causes included, into the buffer.
        t.printStackTrace(new PrintWriter(trace));
        sendErrorMail(trace.toString(), title);
    }

    /**
     * A null array leaves that header out, so one path serves every To, Cc and Bcc combination.
     */
    private void send(String from, String[] tos, String[] ccs, String[] bccs, String title, String text,
            boolean html) throws MessagingException {
        MimeMessageHelper helper = createHelper(from, title, false);
        if (tos != null) {
            helper.setTo(tos);
        }
        if (ccs != null) {
            helper.setCc(ccs);
        }
        if (bccs != null) {
            helper.setBcc(bccs);
        }
        send(helper, text, html);
    }

    private MimeMessageHelper createHelper(String from, String title, boolean multipart) throws MessagingException {
        // The message comes from the sender so that its session settings apply.
        MimeMessageHelper helper = new MimeMessageHelper(mailSender.createMimeMessage(), multipart, ENCODING);
        helper.setFrom(from);
        helper.setSubject(title);
        return helper;
    }

    private void send(MimeMessageHelper helper, String text, boolean html) throws MessagingException {
        // The html flag chooses text/html over text/plain for the body.
        helper.setText(text, html);
        MimeMessage message = helper.getMimeMessage();
        try {
            mailSender.send(message);
        } catch (MailException e) {
            // The original MailException is kept as the cause.
            throw new MessagingException("can not send mail " + message.getSubject(), e);
        }
    }
}
