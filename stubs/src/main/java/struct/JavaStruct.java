// Stand-in for the JavaStruct library (package struct), which no registry serves.
package struct;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Packs the {@link StructField} fields of an object in their order, and reads them back: short (2
 * bytes), int (4 bytes) and {@link CString} (its width, one byte per char, ISO-8859-1).
 */
public abstract class JavaStruct {

    public static byte[] pack(Object o, ByteOrder order) throws StructException {
        List<Field> fields = fields(o);
        try {
            int size = 0;
            for (Field f : fields) {
                size += size(f, o);
            }
            ByteBuffer buffer = ByteBuffer.allocate(size).order(order);
            for (Field f : fields) {
                if (f.getType() == short.class) {
                    buffer.putShort(f.getShort(o));
                } else if (f.getType() == int.class) {
                    buffer.putInt(f.getInt(o));
                } else {
                    CString s = (CString) f.get(o);
                    byte[] bytes = new byte[s.length()];
                    if (s.toString() != null) {
                        byte[] text = s.toString().getBytes(StandardCharsets.ISO_8859_1);
                        System.arraycopy(text, 0, bytes, 0, Math.min(text.length, bytes.length));
                    }
                    buffer.put(bytes);
                }
            }
            return buffer.array();
        } catch (IllegalAccessException e) {
            throw new StructException("can not read " + o.getClass().getName(), e);
        }
    }

    public static void unpack(Object o, byte[] bytes, ByteOrder order) throws StructException {
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(order);
        try {
            for (Field f : fields(o)) {
                if (f.getType() == short.class) {
                    f.setShort(o, buffer.getShort());
                } else if (f.getType() == int.class) {
                    f.setInt(o, buffer.getInt());
                } else {
                    byte[] text = new byte[size(f, o)];
                    buffer.get(text);
                    int end = 0;
                    while (end < text.length && text[end] != 0) {
                        end++;
                    }
                    f.set(o, new CString(new String(text, 0, end, StandardCharsets.ISO_8859_1), text.length));
                }
            }
        } catch (IllegalAccessException e) {
            throw new StructException("can not write " + o.getClass().getName(), e);
        } catch (BufferUnderflowException e) {
            throw new StructException(bytes.length + " bytes are too few for " + o.getClass().getName(), e);
        }
    }

    private static List<Field> fields(Object o) throws StructException {
        List<Field> fields = new ArrayList<Field>();
        for (Field f : o.getClass().getDeclaredFields()) {
            if (f.isAnnotationPresent(StructField.class) && !Modifier.isStatic(f.getModifiers())) {
                // This stub packs only short, int and CString fields and throws StructException
                // for any other type, unlike the JavaStruct library, which also packs other
                // primitives such as byte, long and double, and arrays.
                if (f.getType() != short.class && f.getType() != int.class && f.getType() != CString.class) {
                    throw new StructException("can not pack field " + f.getName() + " of " + f.getType());
                }
                f.setAccessible(true);
                fields.add(f);
            }
        }
        Collections.sort(fields, new Comparator<Field>() {
            @Override
            public int compare(Field a, Field b) {
                return Integer.compare(a.getAnnotation(StructField.class).order(),
                        b.getAnnotation(StructField.class).order());
            }
        });
        return fields;
    }

    /**
     * Bytes of one field; a CString field must hold a value, whose width it takes.
     */
    private static int size(Field f, Object o) throws IllegalAccessException, StructException {
        if (f.getType() == short.class) {
            return 2;
        } else if (f.getType() == int.class) {
            return 4;
        }
        CString s = (CString) f.get(o);
        if (s == null) {
            throw new StructException("CString field " + f.getName() + " holds no value, so its width is unknown");
        }
        return s.length();
    }
}
