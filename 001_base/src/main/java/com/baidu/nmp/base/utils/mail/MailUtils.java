package com.baidu.nmp.base.utils.mail;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import javax.mail.MessagingException;

/**
 * 
 * 邮件工具类
 * 
 */
public interface MailUtils {

    /**
     * 
     * 发送邮件
     * 
     * @param from 发送方邮件地址
     * @param to 接收方邮件地址
     * @param title 邮件主题
     * @param text 邮件内容
     * @throws MessagingException 发送邮件时异常
     */
    void sendMail(String from, String to, String title, String text) throws MessagingException;

    /**
     * 
     * 发送邮件
     * 
     * @param from 发送方邮件地址
     * @param to 接收方邮件地址
     * @param cc 抄送方邮件地址
     * @param title 邮件主题
     * @param text 邮件内容
     * @throws MessagingException 发送邮件时异常
     */
    void sendMail(String from, String[] to, String[] cc, String title, String text) throws MessagingException;

    /**
     * 
     * 发送邮件
     * 
     * @param from 发送方邮件地址
     * @param tos 接收方邮件地址
     * @param ccs 抄送邮件地址
     * @param bccs 暗送邮件地址
     * @param title 邮件主题
     * @param text 邮件内容
     * @throws MessagingException 发送邮件时异常
     */
    void sendMail(String from, String[] tos, String[] ccs, String[] bccs, String title, String text)
            throws MessagingException;

    /**
     * 
     * sendHtmlAttachMail
     * 
     * @param from 发送方邮件地址
     * @param tos 接收方邮件地址
     * @param title 邮件主题
     * @param text html格式邮件内容
     * @param filesMap 保存发送的文件列表：key，文件的路径；value，文件的email名
     * @throws MessagingException
     * @throws UnsupportedEncodingException
     */
    void sendHtmlAttachMail(String from, String[] tos, String title, String text, Map<String, String> filesMap)
            throws MessagingException, UnsupportedEncodingException;

    /**
     * 
     * sendHtmlMail
     * 
     * @param from 发送方邮件地址
     * @param tos 接收方邮件地址
     * @param title 邮件主题
     * @param text 邮件内容
     * @throws MessagingException 发送邮件异常
     */
    void sendHtmlMail(String from, String[] tos, String title, String text) throws MessagingException;

    /**
     * 
     * sendHtmlMail
     * 
     * @param from 发送方邮件地址
     * @param tos 接收方邮件地址
     * @param ccs 抄送邮件地址
     * @param title 邮件主题
     * @param text 邮件内容
     * @throws MessagingException 发送邮件异常
     */
    void sendHtmlMail(String from, String[] tos, String[] ccs, String title, String text) throws MessagingException;

    /**
     * 
     * sendHtmlMailInBcc
     * 
     * @param from 发送方邮件地址
     * @param tos 接收方邮件地址
     * @param title 邮件主题
     * @param text 邮件内容
     * @throws MessagingException 发送邮件异常
     */
    void sendHtmlMailInBcc(String from, String[] tos, String title, String text) throws MessagingException;

    /**
     * 
     * sendMailInBcc
     * 
     * @param from 发送方邮件地址
     * @param tos 接收方邮件地址
     * @param title 邮件主题
     * @param text 邮件内容
     * @throws MessagingException 发送邮件异常
     */
    void sendMailInBcc(String from, String[] tos, String title, String text) throws MessagingException;

    /**
     * 
     * sendHtmlMail
     * 
     * @param from 发送方邮件地址
     * @param tos 接收方邮件地址
     * @param title 邮件主题
     * @param text 邮件内容
     * @param priority 邮件优先级
     * @throws MessagingException 发送邮件异常
     */
    void sendHtmlMail(String from, List<String> tos, String title, String text, Integer priority)
            throws MessagingException;

    /**
     * 
     * sendHtmlMail
     * 
     * @param from 发送方邮件地址
     * @param tos 接收方邮件地址
     * @param title 邮件主题
     * @param text 邮件内容
     * @throws MessagingException 发送邮件异常
     */
    void sendHtmlMail(String from, List<String> tos, String title, String text) throws MessagingException;

    /**
     * 
     * sendErrorMail
     * 
     * @param content 邮件内容
     * @param title 邮件主题
     */
    void sendErrorMail(String content, String title);

    /**
     * 
     * sendErrorMail
     * 
     * @param title 邮件标题
     * @param t 异常
     */
    void sendErrorMail(String title, Throwable t);
}
