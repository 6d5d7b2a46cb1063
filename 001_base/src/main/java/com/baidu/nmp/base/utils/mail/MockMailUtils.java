package com.baidu.nmp.base.utils.mail;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import javax.mail.MessagingException;

/**
 * 
 * MockMailUtils
 * 
 */
public class MockMailUtils implements MailUtils {

    /**
     * {@inheritDoc}
     */
    @Override
    public void sendMail(String from, String to, String title, String text) throws MessagingException {
        // NULL
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void sendMail(String from, String[] to, String[] cc, String title, String text) throws MessagingException {
        // NULL
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void sendMail(String from, String[] to, String[] cc, String[] bcc, String title, String text)
            throws MessagingException {
        // NULL
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void sendHtmlAttachMail(String from, String[] to, String title, String text, Map<String, String> filesMap)
            throws MessagingException, UnsupportedEncodingException {
        // NULL
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void sendHtmlMail(String from, String[] to, String title, String text) throws MessagingException {
        // NULL
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void sendHtmlMail(String from, String[] to, String[] cc, String title, String text)
            throws MessagingException {
        // NULL
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void sendHtmlMailInBcc(String from, String[] tos, String title, String text) throws MessagingException {
        // NULL
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void sendMailInBcc(String from, String[] tos, String title, String text) throws MessagingException {
        // NULL
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void sendHtmlMail(String from, List<String> tos, String title, String text, Integer priority)
            throws MessagingException {
        // NULL
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void sendHtmlMail(String from, List<String> tos, String title, String text) throws MessagingException {
        // NULL
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void sendErrorMail(String content, String title) {
        // NULL
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void sendErrorMail(String title, Throwable t) {
        // NULL
    }

}
