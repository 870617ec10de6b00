/*
 * Converts the C typedef text stored in a dump into structures XML, with one structure element per
 * struct and one field element per member. Comments are blanked first. Each struct body is split
 * on semicolons, and each member is parsed into a type, a pointer depth, a name and an optional
 * array count before its element is written.
 */
package com.ibm.dtfj.sov.nativeXML;

import com.ibm.dtfj.sov.image.ImageProxy;

import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the C typedefs held in a dump into the structure XML that DescriptorManager reads. It knows
 * comments, "typedef struct N { ... } N;" and "struct N { ... };", with one declarator a field.
 */
public class Generator
{
	/**
	 * The captured name is the struct tag, not the name after the closing brace. The body cannot
	 * hold nested braces, so an inline struct must appear as a plain member such as "struct X
	 * inner".
	 */
	private static final Pattern STRUCT = Pattern.compile("(?:typedef\\s+)?struct\\s+(\\w+)\\s*\\{([^}]*)\\}\\s*\\w*\\s*;");
	private static final Pattern FIELD = Pattern.compile("(.+?)\\s*(\\**)\\s*(\\w+)\\s*(?:\\[\\s*(\\d+)\\s*\\])?");

	public static void extractFromDump(ImageProxy image, Writer out) throws IOException
	{
		// Comments become spaces before struct matching. A struct inside a comment is therefore
		// never emitted, and the tokens on either side of a removed comment stay apart.
		String text = new String(image.getCTypedefs(), StandardCharsets.UTF_8).replaceAll("(?s)/\\*.*?\\*/|//[^\\n]*", " ");
		out.write("<structures>\n");
		Matcher struct = STRUCT.matcher(text);
		while (struct.find()) {
			out.write("<structure name=\"" + struct.group(1) + "\">\n");
			String[] members = struct.group(2).split(";");
			for (int i = 0; i < members.length; i++) {
				Matcher field = FIELD.matcher(members[i].trim());
				// Members the pattern rejects are skipped rather than failing the struct, for
				// example the empty piece after the last semicolon.
				if (!field.matches()) {
					continue;
				}
				// Qualifiers and the struct keyword are dropped and spaces are collapsed. So
				// "const unsigned short" becomes "short" and "struct Mixed" becomes "Mixed", while
				// a bare "unsigned x" leaves nothing and is written as int.
				String type = field.group(1).replaceAll("\\b(unsigned|signed|const|struct)\\b", " ").trim().replaceAll("\\s+", " ");
				out.write("<field name=\"" + field.group(3) + "\" type=\"" + (type.length() == 0 ? "int" : type) + "\""
					+ (field.group(2).length() > 0 ? " pointer=\"" + field.group(2).length() + "\"" : "")
					+ (field.group(4) != null ? " count=\"" + field.group(4) + "\"" : "") + "/>\n");
			}
			out.write("</structure>\n");
		}
		out.write("</structures>\n");
	}
}
