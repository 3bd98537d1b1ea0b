/*
 * A developer-run code generator for Android view boilerplate, started from main on a fixed source
 * directory. main walks that directory and rewrites each .java file. It drops every @ViewInject
 * line, moves the declaration that follows each one into a block placed after the class line, and
 * inside that block turns the declaration into a findViewById assignment in a generated initUi
 * method that is called after setContentView. The other helpers map a layout resource id back to
 * its XML file under res/layout and collect id-to-tag pairs recursively, following include
 * layouts, through findId and spaceNode. They then print either @ViewInject fields with click
 * handling or an adapter getView body with a holder class.
 */
package net.ot24.et.liminbao.ui.debug;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import net.ot24.et.liminbao.R;
import net.ot24.et.utils.FileUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class JavaRunCreateUiField {
	public static void main(String[] args) throws IllegalArgumentException, IllegalAccessException, IOException{
		//批量将所有ui控件按@viewInject规则首部添加并添加初始化代码
		File dir=new File("/home/developer/android/workspace/EtSqt/src/net/ot24/et/sqtlib/ui/call");
		changeAllUiFieldToFindById(dir);
	}
	private static void changeAllUiFieldToFindById(File nowFile) throws IOException{
		if(nowFile.isDirectory()){
			for(File f:nowFile.listFiles()){
				changeAllUiFieldToFindById(f);
			}
		}else{
			String name=nowFile.getName();
			// Checks that the name ends with .java: for "A.java", lastIndexOf returns 1, which
			// equals 6 minus 5.
			if(name.lastIndexOf(".java")==name.length()-".java".length()){
				System.out.println(nowFile.getAbsolutePath());
				//读取文件
				List<String> allLine=FileUtil.readTxtFile(nowFile,"utf-8");
				//开始编辑
				String lastLine="";
				Pattern pat_pclass=Pattern.compile("^\\s*public class");
				Pattern pat=Pattern.compile("^\\s*@ViewInject");
				Pattern patSetContentView=Pattern.compile("^\\s*setContentView");
				List<String> reList=new ArrayList<String>();
				//需要进行ui插入的indexd
				int insert=0,insert2=0;
				StringBuffer insertSb=new StringBuffer();
				insertSb.append("\t//ui初始化").append("\n");
				StringBuffer initUi=new StringBuffer();
				for(int i=0;i<allLine.size();i++){
					String line=allLine.get(i);
					if(pat_pclass.matcher(line).find()){
						System.out.println(line);
						insert=i;
					}
					if(patSetContentView.matcher(line).find()){
						System.out.println(line);
						insert2+=i;
					}
					if(pat.matcher(line).find()){
						System.out.println(line);
						insert2--;
					}else if(lastLine!=null&&!lastLine.trim().equals("")&&pat.matcher(lastLine).find()){
						//处理@View的下一行
						System.out.println(line);
						//f_tiodo=(TextView) findViewById(R.id.tv_todo);
						insertSb.append(line).append("\n");
						// Takes the name as the word before = (or before ; if there is no
						// initializer) and the type as the word before the name; e.g. "\tprivate
						// TextView tv;" yields tv and "TextView ".
						int end=line.lastIndexOf("=");
						if(end==-1) end=line.lastIndexOf(";");
						int begin=line.substring(0, end).replaceAll("\\s+$", "").lastIndexOf(" ");
						String fname=line.substring(begin+1, end);
						int fbegin=line.substring(0, begin).replaceAll("\\s+$", "").lastIndexOf(" ");
						String ft=line.substring(fbegin+1, begin+1);
						//@view中拿id			
						//@ViewInject(id=R.id.tv_todo)
						String add=fname+"=("+ft.trim()+")"+"findViewById(" +
								lastLine.substring(lastLine.indexOf("=")+1, lastLine.indexOf(")")).trim()
								+");";
						// The id is the text between the first = and the first ) of the
						// annotation, so "@ViewInject(id=R.id.tv_todo)" produces
						// "tv=(TextView)findViewById(R.id.tv_todo);".
						initUi.append("\t\t").append(add).append("\n");
						insert2--;
					}else{
						//处理非添加文件内容
						reList.add(line);
					}
					lastLine=line;
				}
				// With no converted field nothing is inserted, and the file is written back with
				// the same lines.
				if(!initUi.toString().trim().equals("")){	
					insertSb.append("\tpublic void initUi(){").append("\n");
					insertSb.append(initUi).append("\n");
					insertSb.append("\t}").append("\n");
					// initUi() goes right after setContentView, at index insert2+1. It must be
					// added before the block at insert+1, which would shift the later indexes. A
					// negative insert2, such as when there is no setContentView, skips the call.
					if(insert2>=0) reList.add(insert2+1, "\t\tinitUi();");
					reList.add(insert+1,insertSb.toString());					
				}
				StringBuffer re=new StringBuffer();
				for(String line:reList){
					re.append(line).append("\n");
				}
				if(nowFile.exists()) {
					//删除文件重写
					nowFile.delete();
					FileUtil.writeTxtFile(nowFile, false,re.toString());
				}
				
			}
		}
	}
	private static void createAdapterItemTag(int id) throws IllegalArgumentException,
	IllegalAccessException {
		// Prints the code instead of writing it; the layout name without .xml fills R.layout in
		// the generated inflate call.
		String name=getFileNameFromId(id);
		if(name!=null){
			File file=getFile(name);
			if(file.exists()){
				//init
				String[][] ids=findId(file);
				System.out.println(createAdapterItemTag(name.substring(0, name.lastIndexOf(".")),ids));
			}else{
				err(Err.nofile, file);
			}
		}
	}
	private static String getFileNameFromId(int id)
			throws IllegalArgumentException, IllegalAccessException {
		String re = null;
		// Reverse lookup by reflection over the R.layout constants; returns null when no field
		// holds the id, and the callers then print nothing.
		Field[] filed = R.layout.class.getFields();
		for (Field f : filed) {
			int oo = (Integer) f.get(R.layout.class);
			if (oo == id) {
				re = f.getName() + ".xml";
				break;
			}
		}
		return re;
	}
	private static void createActivityUiField(int id)
			throws IllegalArgumentException, IllegalAccessException {
		String name = getFileNameFromId(id);
		if (name != null) {
			File file = getFile(name);
			if (file.exists()) {
				// init
				String[][] ids = findId(file);
				System.out.println(createInitView(ids));
			} else {
				err(Err.nofile, file);
			}
		}
	}

	private static String getActivityUiFieldName(String id){
		char[] chars=id.toCharArray();
		//_a->A
		boolean upChar=false;
		// The flag upper-cases the character after each underscore, so a second underscore in a
		// row is the one "raised" and the letter after it still is: "a__b" becomes "mAB".
		for(int i=0;i<chars.length;i++){
			if(upChar) {
				chars[i]=(""+chars[i]).toUpperCase().toCharArray()[0];
				upChar=false;
			}
			if(chars[i]=='_') upChar=true;
		}
		//首字母大写
		chars[0]=(""+chars[0]).toUpperCase().toCharArray()[0];
		//filed
		String str=new String(chars);
		//tv_todo to mTvTodo#tvTodo
		return "m"+str.replaceAll("_", "");
	}
	private static String getAdapterItemTagName(String id){
		char[] chars=id.toCharArray();
		//_a->A
		boolean upChar=false;
		// The same camel-casing without the m prefix or the first-letter change, so "tv_todo"
		// becomes the holder field "tvTodo".
		for(int i=0;i<chars.length;i++){
			if(upChar) {
				chars[i]=(""+chars[i]).toUpperCase().toCharArray()[0];
				upChar=false;
			}
			if(chars[i]=='_') upChar=true;
		}	
		String str=new String(chars);
		//tv_todo to mTvTodo#tvTodo
		return str.replaceAll("_", "");
	}
	private static File getFile(String name){
		// Resolves layouts against the process working directory, so the generator has to run from
		// the project root that contains res/layout.
		String path=new File("").getAbsolutePath()+"/res/layout";
		File file=new File(path,name);
		return file;
	}

	private static String createAdapterItemTag(String layoutId,
			String[][] ids) {
		String all="";
		all+="{\n";
		all+="Tag tag=null;\n";
		all+="if(convertView==null){\n";
		all+="tag=new Tag();\n";
		all+="convertView=View.inflate(context, R.layout."+layoutId+", null);\n";
		String[] strId;
		for(int i=0;i<ids.length;i++){
			strId=ids[i];
			// Each [id, tag] row becomes a holder lookup; e.g. [tv_name, TextView] gives
			// tag.tvName=(TextView)convertView.findViewById(R.id.tv_name);.
			all+="tag."+getAdapterItemTagName(strId[0])+"=(" +  strId[1]
					+ ")convertView.findViewById(R.id."
					+ strId[0] + ");\n";
		}
		all+="convertView.setTag(tag);\n";
		all+="}else{\n";
		all+="tag=(Tag) convertView.getTag();\n";
		all+="}\n";
		all+="//TODO:list\n";
		// The placeholder setText line is emitted for every id, whatever its view type.
		for(int i=0;i<ids.length;i++){
			strId=ids[i];
			all+="tag."+getAdapterItemTagName(strId[0])+".setText(\"\");\n";
		}
		all+="return convertView;\n";
		all+="}\n";
		all+="class Tag{\n";
		for(int i=0;i<ids.length;i++){
			strId=ids[i];
			all+= strId[1]+" "+getAdapterItemTagName(strId[0])+";\n";
		}
		all+="}\n";
		return all;
	}
	protected static String createInitView(String[][] ids) {
		String all = "";
		for (String[] id : ids) {
			all += "@ViewInject(id=R.id." + id[0]+")\n";
			all += "private " + id[1] + " " + getActivityUiFieldName(id[0])+";\n\n";
		}
		all+="\n";
		//init view
		String initView="";
		initView+="private void initView() {\n";
		initView+="\n";
		boolean needOnClickListener=false;
		for(String[] id:ids){
			if(needOnClickListener(id[1])){
				needOnClickListener=true;
				initView+=getActivityUiFieldName(id[0])+".setOnClickListener(onClickListener);\n";
			}
		}
		initView+="}\n";
		if(needOnClickListener){
			all+=initView;
			all+="OnClickListener onClickListener=new OnClickListener() {\n";
			all+="@Override\n";
			all+="public void onClick(View v) {\n";
			all+="switch (v.getId()) {\n";
			for(String[] id:ids){
				if(needOnClickListener(id[1])){
					all+="case R.id."+id[0]+": break;\n";
				}
			}
			all+="default:break;\n";
			all+="}\n";
			all+="}\n";
			all+="};\n";
		}
		return all;
	}
	private static boolean needOnClickListener(String string) {
		// An exact tag match, so only plain Button elements get click wiring, not other or fully
		// qualified tags.
		return string.equals("Button");
	}
	private static String[][] findId(File xmlFile) {
		// sizes is [id count, 2], so re holds one [id, tag name] row per id in document order.
		int[] sizes = new int[2];
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(false);
		// Stays null when configuration, parsing or reading fails, and callers then receive null.
		String[][] re = null;
		try {
			// 禁止DOCTYPE 防止外部实体注入
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(xmlFile);
			document.getDocumentElement().normalize();

			Node node = document.getFirstChild();
			LinkedHashMap<String, String> remap = spaceNode(node);
			sizes[0] = remap.size();
			sizes[1] = 2;
			re = (String[][]) Array.newInstance(String.class, sizes);
			int count = 0;
			for (Map.Entry<String, String> entry : remap.entrySet()) {
				re[count][0] = entry.getKey();
				re[count][1] = entry.getValue();
				count++;
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return re;
	}
	/**
	 * An include contributes the ids of the referenced layout (the text after the last / plus
	 * .xml), an element with android:id adds id to tag, and child results are merged afterwards.
	 * LinkedHashMap keeps the first insertion position, while a later duplicate id replaces the
	 * tag.
	 */
	private static LinkedHashMap<String, String> spaceNode(Node node) {
		LinkedHashMap<String, String> re = new LinkedHashMap<String, String>();
		if (node.getNodeName().equals("include")) {
			if (node.getAttributes().getNamedItem("layout") != null) {
				String temp = node.getAttributes().getNamedItem("layout")
						.getNodeValue().toString();
				File file = getFile(
						temp.substring(temp.lastIndexOf("/") + 1, temp.length())
								+ ".xml");
				if (file.exists()) {
					String[][] ids = findId(file);
					for (String[] id : ids)
						re.put(id[0], id[1]);
				} else {
					err(Err.nofile, file);
				}
			}
		}
		if (node.getAttributes() != null) {
			if (node.getAttributes().getNamedItem("android:id") != null) {
				String temp = node.getAttributes().getNamedItem("android:id")
						.getNodeValue().toString();// @+id/ll_top_nodata
				// The text after the first / is the id name, so both @+id/x and @id/x give x.
				re.put(temp.substring(temp.indexOf("/") + 1, temp.length()),
						node.getNodeName());
			}
		}
		NodeList list = node.getChildNodes();
		if (list.getLength() > 0) {
			for (int i = 0; i < list.getLength(); i++) {
				Node nodeitm = list.item(i);
				re.putAll(spaceNode(nodeitm));
			}
		}
		return re;
	}

	enum Err {
		nofile
	}

	/**
	 * Only nofile is handled; it expects the missing File as the first extra argument and prints
	 * its path with a hint.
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
