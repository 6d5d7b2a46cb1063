/*
 * Turns error texts into the messages shown to the front end. A text wrapped in braces is treated
 * as a message code and looked up in the MessageSource with the Chinese locale. Any other text is
 * passed through trimmed, and several texts can be joined into one string.
 */
package com.baidu.nmp.base.thirdparty.spring.mvc;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.MessageSource;
import org.springframework.context.NoSuchMessageException;

/**
 * 转换返回给FE的异常信息<br/>
 */
public class ErrorMessageConvertor {

    private MessageSource messageSource;

    public MessageSource getMessageSource() {
        return messageSource;
    }

    public void setMessageSource(MessageSource messageSource) {
        this.messageSource = messageSource;
    }

    /**
     * Null stays null, and with no messageSource the trimmed text is returned. For example, "
     * {user.empty} " is trimmed to "{user.empty}" and looked up as code "user.empty"; if that code
     * is unknown, the braced text itself comes back.
     */
    public String tranlateMessage(String msg) {
        if (msg == null) {
            return null;
        }
        msg = msg.trim();
        if (messageSource == null) {
            return msg;
        }
        String ret = null;
        if (msg.startsWith("{") && msg.endsWith("}")) {
            String code = msg.substring(1, msg.length() - 1).trim();
            try {
                ret = messageSource.getMessage(code, null, Locale.CHINESE);
            } catch (NoSuchMessageException e) {
                ret = msg;
            }

        } else {
            ret = msg;
        }

        return ret;
    }

    /**
     * 把传入的错误消息转为国际化后的消息,并把多个消息通过分号连接起来
     * @param error
     * @return 如果没有输入参数,返回""
     */
    public String translateErrorMessage(String... error) {
        if (error == null || error.length == 0) {
            return "";
        }
        List<String> translated = new ArrayList<String>();
        for (String oneError : error) {
            translated.add(tranlateMessage(oneError));
        }
        // lang3 join writes a null element as empty, so ("a", null) gives "a;".
        return StringUtils.join(translated, ";");
    }

}
