/*
 * Renders a FreeMarker template from a directory with a data model and returns the output as a
 * String. A new Configuration is built on every call, so the template is loaded anew each time,
 * and any load or processing failure is logged and rethrown unchecked.
 */
package com.baidu.nmp.base.utils.freemarker;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class FreeMarkerUtils {
    private static final Logger LOG = LoggerFactory.getLogger(FreeMarkerUtils.class);

    /**
     * Uses UTF-8 both for reading the template and for encoding the output.
     */
    public static String parse(String templateDir, String templateName, Map<String, ?> content) {
        return parse(templateDir, templateName, content, "UTF-8");
    }
    
    public static String parse(String templateDir, String templateName,
            Map<String, ?> conent, String encoding) {
        Validate.notEmpty(templateDir, "must have a template dir");
        Validate.notEmpty(templateName, "must have a template name");
        Validate.notNull(conent, "root should not be null");

        String result = null;
        ByteArrayOutputStream out = null;
        OutputStreamWriter writer = null;
        LOG.debug("loading freemarker template,dir:{},name:{}", templateDir, templateName);
        try {
            Configuration configuration = new Configuration();
            configuration.setDirectoryForTemplateLoading(new File(templateDir));
            // The encoding is applied as the default, for the Chinese locale and on the loaded
            // template, so all three agree.
            configuration.setDefaultEncoding(encoding);
            configuration.setEncoding(Locale.CHINESE, encoding);
            Template template = configuration.getTemplate(templateName);
            template.setEncoding(encoding);
            out = new ByteArrayOutputStream();
            writer = new OutputStreamWriter(out, encoding);
            template.process(conent, writer);
            // Pushes the writer's buffered characters into out; without this the string could miss
            // the tail of the output.
            writer.flush();
            // Decodes with the same encoding used for writing, so characters round-trip.
            result = out.toString(encoding);
        }
        catch (IOException e) {
            LOG.warn("can't load freemarker template", e);
            throw new RuntimeException("can't load freemarker template", e);
        }
        catch (TemplateException e) {
            LOG.warn("process freemarker template failed.", e);
            throw new RuntimeException("process freemarker template failed.", e);
        }
        finally {
           
            // Closes the writer before out; a close failure is rethrown unchecked.
            try {
                if(writer != null){
                    writer.close();
                }
                if(out != null){
                    out.close();
                }
            }
            catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return result;
    }
}
