/*
 * Turns an uploaded invoice PDF and its JSON data into a PDF with embedded ZUGFeRD data and
 * returns it as a download. A multipart POST is split into two parts: "rechnung_pdf", which
 * processPDF copies to a temp file, and "rechnung_json", which processJSON parses. Both go to
 * ZugferdUtil.createZugferdPDF. processResponse then streams the result, or the unchanged upload
 * when that call returns null. init fills the static propsSystem from context init parameters, and
 * doPost reads its debug flag on each request.
 */
package systems.gartaro;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;
import java.util.UUID;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.annotation.MultipartConfig;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.Part;

import systems.gartaro.basetech.json.JSONException;
import systems.gartaro.basetech.json.JSONObject;

/**
 * Parts above 1024 bytes are buffered under /tmp; one part may hold up to 10485760 bytes (10 MiB)
 * and the whole request 20971520 bytes (20 MiB), and the servlet API rejects larger uploads when
 * the parts are read.
 */
@MultipartConfig(location="/tmp", fileSizeThreshold=1024, maxFileSize=10485760L, maxRequestSize=20971520L)
public class Frontcontroller extends HttpServlet {
	
	private static final long serialVersionUID = 1L;

	private static final String encodingUTF8 = "UTF-8";
	
	private static final String tmpDir = "tmpdir";
	
	private static final String dmsDir = "dmsdir";
	
	private static final String debug = "debug";
	
	/**
	 * Shared by all instances and requests and written only in init, so init must run before
	 * doPost reads the debug key.
	 */
	private static Properties propsSystem = new Properties(); 
	
	/**
	 * All three context parameters must be set, because Properties, being a Hashtable, throws
	 * NullPointerException on a null value.
	 */
	public void init(ServletConfig servletconfig) throws ServletException {
		System.out.println("ZFD SDW Frontcontroller ->INIT");
		super.init(servletconfig);
		ServletContext context = getServletContext();
		propsSystem.setProperty(tmpDir, context.getInitParameter("system.defaults.tmpPath"));
		propsSystem.setProperty(dmsDir, context.getInitParameter("system.defaults.dmsPath"));
		propsSystem.setProperty(debug, context.getInitParameter("system.debug"));
		propsSystem.list(System.out);
		System.out.println("ZFD SDW Frontcontroller <-INIT");
	}

	/**
	 * Calling getParts here parses the multipart body, and the later getPart calls in doPost read
	 * from those same parsed parts.
	 */
	private void debugInfo(HttpServletRequest request) throws IOException, ServletException{
		String contenttyp = request.getContentType();
		System.out.println("CONTENTTYPE " + contenttyp);
		
		Collection<Part> parts = request.getParts();
		Iterator<Part> it = parts.iterator();
		Part part;
		while(it.hasNext()){
			part = it.next();
			System.out.println("");
			System.out.println("NAME " + part.getName());
			System.out.println("SIZE " + part.getSize());
			System.out.println("FILE " + part.getSubmittedFileName());
			System.out.println("TYPE " + part.getContentType());
		}
	}
	
	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		System.out.println("ZFD SDW doPost ->INIT");
		HttpSession session = request.getSession(true);
		String sessionid = session.getId();
		try {
			// Must run before any part is read, or form fields are decoded with the container's
			// default encoding.
			request.setCharacterEncoding(Frontcontroller.encodingUTF8);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		if ( "true".equals(propsSystem.getProperty(debug, "false"))){
			debugInfo(request);
		}
		
		File pdf = processPDF(request, sessionid);
		JSONObject json = processJSON(request);
		// A null return, caused by missing or unparseable JSON or a failed export, sends the
		// client back its own upload.
		File targetFile = ZugferdUtil.createZugferdPDF(pdf, json);
		if (targetFile != null) {
			processResponse(response, targetFile, targetFile.getName() );
		} else {
			processResponse(response, pdf, pdf.getName() );
		}
		// Both temp files are removed once the response has been written.
		pdf.delete();
		if (targetFile != null) targetFile.delete();
		System.out.println("ZFD SDW doPost <-INIT");
	}

	/**
	 * Reads the JSON part into memory in 1024-byte chunks and decodes it as UTF-8. Returns null
	 * when the part is absent or the text does not parse, which makes createZugferdPDF skip the
	 * export.
	 */
	private static JSONObject processJSON(HttpServletRequest request) throws IOException, ServletException{
		Part jsonPart = request.getPart("rechnung_json");
		if (jsonPart == null) return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = jsonPart.getInputStream();
		byte[] buffer = new byte[1024];  
		int length;  
		while ((length = in.read(buffer)) != -1) {  
			 out.write(buffer, 0, length);  
		}  
		in.close();
		try {
			return new JSONObject(out.toString(Frontcontroller.encodingUTF8));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Copies the PDF part to /tmp under a random UUID with no extension, which keeps concurrent
	 * uploads apart. The session id only goes into the log line, and an I/O error is printed and
	 * yields null.
	 */
	private static File processPDF(HttpServletRequest request, String sessionid ) throws IOException, ServletException{
		Part pdfPart = request.getPart("rechnung_pdf");
		File file = new File("/tmp/" + UUID.randomUUID());
		try (FileOutputStream out = new FileOutputStream(file); InputStream in = pdfPart.getInputStream()) {
			byte[] buf = new byte[1024];
			int nread = 0;
			int total_read = 0;
			while( -1 != (nread = in.read(buf)) ) {
				total_read += nread;
				out.write(buf,0,nread);
			}

			System.out.println("\n" + getLogPrefix(sessionid) + " ZFD fc " + pdfPart.getName() + " to " + file.getAbsolutePath() + " BYTES: " + total_read);

			return file;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static void processResponse(HttpServletResponse response, File file, String filename ) throws IOException {
		response.setHeader("Cache-Control", "no-cache");
		response.setHeader("Pragma", "no-cache");
		// An Expires date of 0 is the epoch, so together with the two no-cache headers the PDF is
		// not taken from a cache.
		response.setDateHeader ("Expires", 0);
		response.setCharacterEncoding(Frontcontroller.encodingUTF8);
		response.setContentType("application/pdf");

		if(file == null){
			System.out.print(" error: file is null ");
		}else{
			if(!file.exists()){
				System.out.print(" error: " + file.getCanonicalPath() + " not found");
			}else{
				// The whole file is read into one array sized from file.length() cast to int, and
				// Content-Length is taken from that array's size.
				int bytes = Long.valueOf(file.length()).intValue();
				FileInputStream in = new FileInputStream(file);
				byte[] content = new byte[bytes];
				bytes = in.read(content);
				in.close();
				response.setContentLength( content.length );
				System.out.println( "SDW Download: Bytes:" + bytes);
				response.setHeader("Content-disposition","attachment; filename=\"" + filename + "\"");
				response.getOutputStream().write(content);
				response.getOutputStream().flush();
				response.getOutputStream().close();
			}
		}
	}

	/**
	 * The prefix is a timestamp (day.month.year hour:minute:second), the class name and the
	 * session id; a new SimpleDateFormat per call keeps requests from sharing that non-thread-safe
	 * formatter.
	 */
	private static String getLogPrefix(String sessionid){
		return new SimpleDateFormat("dd.MM.yyyy HH:mm:ss ").format(new Date()) + Frontcontroller.class.getCanonicalName() + " " + sessionid + " ";
	}

	@Override
	public void destroy() {
		
	}

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException {
		processGetRequest(request, response);
	}

	private void processGetRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException {
		throw new ServletException("GET-Request wird von SDW ZFD fc nicht behandelt");
	}

}
