/*
 * Desktop tool, run through main, that rewrites Java sources and prints Android UI boilerplate.
 * changeAllUiFieldToFindById walks a directory recursively, removes each @ViewInject annotation
 * and its field line, and inserts a generated initUi method of findViewById casts plus a call to
 * it. The other helpers resolve a layout resource id to its XML file by reflection over R.layout.
 * They parse that XML, following include tags, into ordered pairs of id and view tag name. They
 * then print either annotated fields with a click-listener skeleton or an adapter getView body
 * with a holder class. Layouts are looked up under res/layout of the working directory.
 */
package net.ot24.n2d.lib.ui.debug;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import net.ot24.et.utils.FileUtil;
import net.ot24.n2d.lib.R;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class JavaRunCreateUiField {

	public static void main(String[] args) throws IllegalArgumentException,
			IllegalAccessException, IOException {

		// Every .java file under this directory is overwritten in place.
		File dir = new File(
		"/home/user/android/workspace/EtSqt/src/net/ot24/et/sqtlib/ui/call");
		changeAllUiFieldToFindById(dir);
	}

	/** 修改所有java文件，将java里@ViewInject注解全部改为findViewById **/
	private static void changeAllUiFieldToFindById(File nowFile)
			throws IOException {
		if (nowFile.isDirectory()) {
			File files[] = nowFile.listFiles();
			for (File f : files)
				changeAllUiFieldToFindById(f);
			return;
		}

		String name = nowFile.getName();
		// Keeps files whose name ends in ".java"; every other file is left untouched.
		if (name.lastIndexOf(".java") != name.length() - ".java".length())
			return;

		System.out.println(nowFile.getAbsolutePath());

		List<String> allLine = FileUtil.readTxtFile(nowFile, "utf-8");
		String lastLine = "";
		Pattern pat_pclass = Pattern.compile("^\\s*public class");
		Pattern pat = Pattern.compile("^\\s*@ViewInject");
		Pattern patSetContentView = Pattern.compile("^\\s*setContentView");

		List<String> reList = new ArrayList<String>();

		// insert ends up as the index of the last "public class" line. insert2 starts as the
		// setContentView line index and is decremented once for each removed line, so it tracks
		// that line's position in reList.
		int insert = 0;
		int insert2 = 0;
		StringBuffer insertSb = new StringBuffer();
		
		insertSb.append("\t//ui初始化").append("\n");
		
		StringBuffer initUi = new StringBuffer();
		for (int i = 0; i < allLine.size(); i++) {
			String line = allLine.get(i);
			if (pat_pclass.matcher(line).find()) {
				System.out.println(line);
				insert = i;
			}

			if (patSetContentView.matcher(line).find()) {
				System.out.println(line);
				insert2 += i;
			}

			if (pat.matcher(line).find()) {
				System.out.println(line);
				insert2--;
			} else if (lastLine != null && !lastLine.trim().equals("")
					&& pat.matcher(lastLine).find()) {
				System.out.println(line);
				insertSb.append(line).append("\n");
				int end = line.lastIndexOf("=");
				if (end == -1)
					end = line.lastIndexOf(";");

				int begin = line.substring(0, end).replaceAll("\\s+$", "").lastIndexOf(" ");
				String fname = line.substring(begin + 1, end);

				int fbegin = line.substring(0, begin).replaceAll("\\s+$", "").lastIndexOf(" ");
				String ft = line.substring(fbegin + 1, begin + 1);

				String add = fname + "=(" + ft.trim() + ")" + "findViewById("
						+ lastLine.substring(lastLine.indexOf("=") + 1, lastLine.indexOf(")")).trim()
						+ ");";
				initUi.append("\t\t").append(add).append("\n");
				insert2--;
			} else {
				reList.add(line);
			}
			lastLine = line;
		}

		// 生成initUi方法并插入调用
		if(!initUi.toString().trim().equals("")){
		insertSb.append("\tpublic void initUi(){").append("\n");
		insertSb.append(initUi).append("\n");
		insertSb.append("\t}").append("\n");
		// Without a setContentView line, insert2 is negative after the removals, so no call is
		// inserted. The call is added before the class-level block, whose lower index does not
		// shift it out of place.
		if (insert2 >= 0)
			reList.add(insert2+1, "\t\tinitUi();");
		reList.add(insert+1, insertSb.toString());
		}
		

		// 写入文件
		StringBuffer re = new StringBuffer();
		for (String line : reList)
			re.append(line).append("\n");
		// The file is deleted and then rewritten with the full new content.
		if (nowFile.exists()) {
			nowFile.delete();
			FileUtil.writeTxtFile(nowFile, false, re.toString());
		}
	}

	/** 创建某个布局xml文件根据id在Findviewbyid的适配器 **/
	private static void createAdapterItemTag(int rid)
			throws IllegalArgumentException, IllegalAccessException {
		String name = getFileNameFromId(rid);
		if (name != null) {
			File file = getFile(name);
			if (file.exists()) {
				String[][] ids = findId(file);
				System.out.println(createAdapterItemTag(
						name.substring(0, name.lastIndexOf(".")), ids));
			} else
				err(Err.nofile, file);
		}
	}

	/** 根据布局的id获得文件名 **/
	private static String getFileNameFromId(int rid)
			throws IllegalArgumentException, IllegalAccessException {
		String re = null;
		// Reads each public static int of R.layout; get() ignores the argument for static fields.
		// The first field whose value equals rid gives the name, and the result is null if none
		// does.
		Field[] filed = R.layout.class.getFields();
		for (Field f : filed) {
			int oo = (Integer) f.get(R.layout.class);
			if (oo == rid) {
				re = f.getName() + ".xml";
				break;
			}
		}
		return re;
	}

	/** 创建某个布局xml文件的所有UIField **/
	private static void createActivityUiField(int rid)
			throws IllegalArgumentException, IllegalAccessException {
		String name = getFileNameFromId(rid);
		if (name != null) {
			File file = getFile(name);
			if (file.exists()) {
				String[][] ids = findId(file);
				System.out.println(createInitView(ids));
			} else
				err(Err.nofile, file);
		}
	}

	/** 把id对应的名称，转换为Activity的UiField名 choosed_member_text -->> mChoosedMemberText **/
	private static String getActivityUiFieldName(String rid) {
		// Each character after '_' is upper-cased, then the first character is upper-cased,
		// underscores are stripped and "m" is prefixed. An empty id throws
		// ArrayIndexOutOfBoundsException at the first-character step.
		char[] idnameArray = rid.toCharArray();
		boolean upChar = false;
		for (int i = 0; i < idnameArray.length; i++) {
			if (upChar) {
				idnameArray[i] = new String(idnameArray[i] + "").toUpperCase()
						.toCharArray()[0];
				upChar = false;
			}

			if (idnameArray[i] == '_') {
				upChar = true;
			}
		}
		idnameArray[0] = new String(idnameArray[0] + "").toUpperCase()
				.toCharArray()[0];
		String re = new String(idnameArray);
		re = "m" + re.replaceAll("_", "");
		return re;
	}

	/** 把id对应的名称，转换为适配器Item创建的Tag choosed_member_text -->> choosedMemberText **/
	private static String getAdapterItemTagName(String rid) {
		// Same camel-casing as getActivityUiFieldName but with no first-letter change and no
		// prefix.
		char[] idnameArray = rid.toCharArray();
		boolean upChar = false;
		for (int i = 0; i < idnameArray.length; i++) {
			if (upChar) {
				idnameArray[i] = new String(idnameArray[i] + "").toUpperCase()
						.toCharArray()[0];
				upChar = false;
			}

			if (idnameArray[i] == '_') {
				upChar = true;
			}
		}
		String re = new String(idnameArray);

		return re.replaceAll("_", "");
	}

	/** 获得文件 **/
	private static File getFile(String name) {
		// The path is relative to the working directory the tool is started from.
		String path = new File("").getAbsolutePath() + "/res/layout";
		File file = new File(path, name);
		return file;
	}

	/** 创建某个文件xml创建据id在Findviewbyid的适配器 **/
	private static String createAdapterItemTag(String layoutid, String[][] id) {
		// For the pair {"name_text","TextView"} this emits
		// "tag.nameText=(TextView)convertView.findViewById(R.id.name_text);". It also emits a
		// setText("") line and a "TextView nameText;" holder field. The holder is stored with
		// setTag and reused through getTag.
		String all = "";

		all += ("{\n");
		all += ("Tag tag=null;\n");
		all += ("if(convertView==null){\n");
		all += ("tag=new Tag();\n");
		all += ("convertView=View.inflate(context, R.layout." + layoutid
				+ ", null);\n");

		for (int i = 0; i < id.length; i++) {
			String[] sid = id[i];
			all += ("tag." + getAdapterItemTagName(sid[0]) + "=("
					+ sid[1] + ")convertView.findViewById(R.id." + sid[0]
					+ ");\n");
		}

		all += ("convertView.setTag(tag);\n");
		all += ("}else{\n");

		all += ("tag=(Tag) convertView.getTag();\n");
		all += ("}\n");

		all += ("//TODO:list\n");
		for (int i = 0; i < id.length; i++) {
			String[] sid = id[i];
			all += ("tag." + getAdapterItemTagName(sid[0]) + ".setText(\"\");\n");
		}

		all += ("return convertView;\n");
		all += ("}\n");

		all += ("class Tag{\n");
		for (int i = 0; i < id.length; i++) {
			String[] sid = id[i];
			all += (sid[1] + " " + getAdapterItemTagName(sid[0]) + ";\n");
		}
		all += ("}\n");

		return all;
	}

	protected static String createInitView(String[][] id) {
		String all = "";

		// 加入uiField
		for (String[] sid : id) {
			all += ("@ViewInject(id=R.id." + sid[0] + ")\n");
			all += ("private " + sid[1] + " " + getActivityUiFieldName(sid[0])
					+ ";\n\n");
		}
		all += ("\n");

		// 加入各自的点击事件
		String initView = "";

		initView += ("private void initView() {\n");

		initView += ("\n");

		// The initView method and the switch listener are emitted only when some view's tag name
		// is exactly "Button".
		boolean needOnClickListener = false;
		for (String[] sid : id) {
			if (needOnClickListener(sid[1])) {
				needOnClickListener = true;
				initView += (getActivityUiFieldName(sid[0]) + ".setOnClickListener(onClickListener);\n");
			}
		}

		initView += ("}\n");

		if (needOnClickListener) {
			all += initView;

			all += ("OnClickListener onClickListener=new OnClickListener() {\n");
			all += ("@Override\n");
			all += ("public void onClick(View v) {\n");
			all += ("switch (v.getId()) {\n");
			for (String[] sid : id) {
				if (needOnClickListener(sid[1])) {
					all += ("case R.id." + sid[0] + ": break;"
							+ ("\n"));
				}
			}

			all += ("default:break;\n");

			all += ("}\n");

			all += ("}\n");

			all += ("};\n");
		}
		return all;
	}

	private static boolean needOnClickListener(String string) {
		return string.equals("Button");
	}

	/**
	 * Returns rows of {id, view tag name} in document order, or null if the parser can't be built
	 * or the file can't be parsed.
	 */
	private static String[][] findId(File xmlFile) {
		String[][] re = null;
		int[] dim = new int[2];

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setValidating(false);

		DocumentBuilder builder = null;
		try {
			// 布局文件不需要DOCTYPE，禁止外部实体
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			builder = dbf.newDocumentBuilder();

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			return re;
		}
		Document doc = null;
		try {
			doc = builder.parse(xmlFile);
		} catch (SAXException e) {
			e.printStackTrace();
			return re;
		} catch (IOException e) {
			e.printStackTrace();
			return re;
		}
		doc.getDocumentElement().normalize();

		Node root = doc.getFirstChild();

		LinkedHashMap<String, String> remap = spaceNode(root);
		dim[0] = remap.size();
		dim[1] = 2;
		re = new String[dim[0]][dim[1]];

		int count = 0;
		for (Map.Entry<String, String> s : remap.entrySet()) {
			re[count][0] = s.getKey();
			re[count][1] = s.getValue();
			count++;
		}

		return re;
	}

	/**
	 * Walks the tree depth first, adding each node's own entries before its children's. For
	 * include, the text after the last '/' of layout plus ".xml" is parsed through findId. For
	 * android:id, the text after '/' becomes the key and the node name the value. Text nodes have
	 * null attributes, hence the check. A repeated id keeps its first position but takes the last
	 * value.
	 */
	private static LinkedHashMap<String, String> spaceNode(Node node) {
		LinkedHashMap<String, String> re = new LinkedHashMap<String, String>();

		if (node.getNodeName().equals("include")) {
			if (node.getAttributes().getNamedItem("layout") != null) {

				String temp = node.getAttributes().getNamedItem("layout")
						.getNodeValue().toString();
				File file = getFile(temp.substring(temp.lastIndexOf("/") + 1,
						temp.length()) + ".xml");
				if (file.exists()) {
					String[][] ids = findId(file);
					for (String[] id : ids)
						re.put(id[0], id[1]);
				} else
					err(Err.nofile, file);
			}
		}

		if (node.getAttributes() != null
				&& node.getAttributes().getNamedItem("android:id") != null) {

			String temp = node.getAttributes().getNamedItem("android:id")
					.getNodeValue().toString();

			re.put(temp.substring(temp.indexOf("/") + 1, temp.length()), node
					.getNodeName());
		}

		NodeList list = node.getChildNodes();
		if (list.getLength() > 0) {
			Node nodeitm;
			for (int i1 = 0; i1 < list.getLength(); i1++) {
				nodeitm = list.item(i1);
				re.putAll(spaceNode(nodeitm));
			}
		} else
			return re;

		return re;
	}

	enum Err {
		/** 没有文件 **/
		nofile;
	}

	/**
	 * For nofile, obj[0] must be a File; its absolute path is printed with the message.
	 */
	private static void err(Err err, Object... obj) {
		switch (err) {
		case nofile:
			System.out.println(((File) obj[0]).getAbsolutePath());
			System.out.println("此路径未发现文件，请检查路径");
			break;

		default:
			break;
		}
	}

}
