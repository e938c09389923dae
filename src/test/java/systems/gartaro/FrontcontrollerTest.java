/*
 * Runs the webapp in embedded Jetty and drives it over HTTP: a multipart POST carries a PDF and an
 * invoice JSON, and the tests check what comes back. start must run before any test, because post
 * and the GET test use the URI it records, and stop shuts the server down after the last test.
 * einseitigesPdf and beispielJson build the inputs, and ZugferdUtilTest uses them too. A returned
 * PDF is read back with PDFBox for its page count and with the Mustang ZUGFeRD importer for its
 * invoice fields.
 */
package systems.gartaro;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.mustangproject.ZUGFeRD.ZUGFeRDImporter;

/**
 * Starts the webapp from its own web.xml in embedded Jetty, as mvn jetty:run does.
 */
public class FrontcontrollerTest {

	private static Server server;
	private static URI uri;
	private static final HttpClient client = HttpClient.newHttpClient();

	@BeforeAll
	static void start() throws Exception {
		// Port 0 lets the operating system pick a free port, so the tests need no fixed one.
		server = new Server(0);
		// Serves the webapp folder at the root context, so every request goes to "/" itself; the
		// path is relative, so the tests must run from the project root.
		WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
		// AnnotationConfiguration makes Jetty scan for servlet annotations as well as reading
		// web.xml.
		webapp.addConfiguration(new AnnotationConfiguration());
		server.setHandler(webapp);
		server.start();
		// Read only after start, because the actual port is known only once the server is bound.
		uri = server.getURI();
	}

	@AfterAll
	static void stop() throws Exception {
		server.stop();
	}

	/**
	 * Builds a one-page PDF in memory and returns its bytes; nothing below reads its text back.
	 */
	static byte[] einseitigesPdf() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (PDDocument doc = new PDDocument()) {
			PDPage page = new PDPage();
			doc.addPage(page);
			// Mustang needs page resources, so the page carries a line of text.
			try (PDPageContentStream text = new PDPageContentStream(doc, page)) {
				text.beginText();
				text.setFont(new PDType1Font(Standard14Fonts.FontName.COURIER), 12);
				text.newLineAtOffset(50, 700);
				text.showText("Rechnung RE-2026-0042");
				text.endText();
			}
			doc.save(out);
		}
		return out.toByteArray();
	}

	static String beispielJson() throws Exception {
		// Relative path, so this also needs the project root as working directory.
		return Files.readString(Path.of("example/rechnung.json"), UTF_8);
	}

	/**
	 * Builds a multipart/form-data body by hand: two file parts named rechnung_pdf and
	 * rechnung_json, each opened by the boundary and closed by CRLF, then the closing boundary.
	 */
	private static HttpResponse<byte[]> post(byte[] pdf, String json) throws Exception {
		// The boundary must not occur inside the PDF or JSON bytes, or the server would split the
		// body in the wrong place.
		String grenze = "grenze4711";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		String[] namen = { "rechnung_pdf", "rechnung_json" };
		byte[][] inhalte = { pdf, json.getBytes(UTF_8) };
		for (int i = 0; i < namen.length; i++) {
			body.write(("--" + grenze + "\r\nContent-Disposition: form-data; name=\"" + namen[i] + "\"; filename=\""
					+ namen[i] + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(UTF_8));
			body.write(inhalte[i]);
			body.write("\r\n".getBytes(UTF_8));
		}
		// The trailing "--" marks the last boundary, so the server knows no part follows.
		body.write(("--" + grenze + "--\r\n").getBytes(UTF_8));
		// The header must carry the same boundary string as the body, or the parts cannot be
		// found.
		HttpRequest request = HttpRequest.newBuilder(uri)
				.header("Content-Type", "multipart/form-data; boundary=" + grenze)
				.POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())).build();
		return client.send(request, HttpResponse.BodyHandlers.ofByteArray());
	}

	@Test
	void postLiefertZugferdPdfMitLeseseite() throws Exception {
		HttpResponse<byte[]> response = post(einseitigesPdf(), beispielJson());

		assertEquals(200, response.statusCode());
		assertTrue(response.headers().firstValue("Content-Type").orElse("").startsWith("application/pdf"));
		assertTrue(response.headers().firstValue("Content-Disposition").orElse("").startsWith("attachment"));
		try (PDDocument doc = Loader.loadPDF(response.body())) {
			// The upload had one page, so the response holds one page more than was sent.
			assertEquals(2, doc.getNumberOfPages());
		}
		ZUGFeRDImporter zi = new ZUGFeRDImporter(new ByteArrayInputStream(response.body()));
		assertEquals("RE-2026-0042", zi.getInvoiceID());
		assertEquals("DE89370400440532013000", zi.getIBAN());
		assertEquals("20261231", zi.getDueDate());
		// 8 x 100.00 less 10 % = 720.00 at 19 %, plus 2 x 40.00 = 80.00 at 7 %
		assertEquals("800.00", zi.getLineTotalAmount());
		// Tax is 720.00 x 19 % = 136.80 plus 80.00 x 7 % = 5.60, giving 142.40; the grand total is
		// 800.00 + 142.40 = 942.40.
		assertEquals("142.40", zi.getTaxTotalAmount());
		assertEquals("942.40", zi.getAmount());
	}

	@Test
	void pdfUeberEinMegabyteWirdAngenommen() throws Exception {
		// like a scanned page: an image of noise, which does not compress
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		try (PDDocument doc = new PDDocument()) {
			PDPage page = new PDPage();
			doc.addPage(page);
			// 700 x 700 random RGB pixels are about 1.47 million bytes raw, and lossless
			// compression cannot shrink noise much, so the file ends up above 1 MiB.
			BufferedImage bild = new BufferedImage(700, 700, BufferedImage.TYPE_INT_RGB);
			// The fixed seed gives the same noise, and so the same file size, on every run.
			Random zufall = new Random(1);
			for (int x = 0; x < 700; x++)
				for (int y = 0; y < 700; y++)
					bild.setRGB(x, y, zufall.nextInt());
			try (PDPageContentStream inhalt = new PDPageContentStream(doc, page)) {
				inhalt.drawImage(LosslessFactory.createFromImage(doc, bild), 50, 50, 300, 300);
			}
			doc.save(pdf);
		}
		// Guards the premise: a smaller PDF would not test the over-one-megabyte case at all.
		assertTrue(pdf.size() > 1048576);
		HttpResponse<byte[]> response = post(pdf.toByteArray(), beispielJson());
		assertEquals(200, response.statusCode());
		assertEquals("RE-2026-0042", new ZUGFeRDImporter(new ByteArrayInputStream(response.body())).getInvoiceID());
	}

	@Test
	void ungueltigesOderUnvollstaendigesJsonLiefertUploadZurueck() throws Exception {
		byte[] pdf = einseitigesPdf();
		// Two bad inputs: JSON cut off after the first key, and the example with its "sender" key
		// renamed so that entry is missing. Each still gets status 200, with the uploaded PDF
		// returned byte for byte.
		for (String json : new String[] { "{\"rechnungsnummer\": ", beispielJson().replace("\"sender\"", "\"absender\"") }) {
			HttpResponse<byte[]> response = post(pdf, json);
			assertEquals(200, response.statusCode());
			assertArrayEquals(pdf, response.body());
		}
	}

	@Test
	void getWirdAbgelehnt() throws Exception {
		HttpResponse<byte[]> response = client.send(HttpRequest.newBuilder(uri).GET().build(),
				HttpResponse.BodyHandlers.ofByteArray());
		// A plain GET to the root gets status 500.
		assertEquals(500, response.statusCode());
	}
}
