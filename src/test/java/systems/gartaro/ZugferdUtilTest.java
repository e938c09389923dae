/*
 * Calls ZugferdUtil directly instead of over HTTP, reusing FrontcontrollerTest's PDF and example
 * JSON. One test checks null inputs and an invoice without discount. The other runs
 * ZugferdUtil.main and Readertest.main on files in a fixed folder, then deletes whatever they
 * added.
 */
package systems.gartaro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mustangproject.ZUGFeRD.ZUGFeRDImporter;

import systems.gartaro.basetech.json.JSONObject;

public class ZugferdUtilTest {

	@Test
	void ohneRabattUndSkontotageKeinNachlass(@TempDir Path dir) throws Exception {
		// JUnit deletes the @TempDir folder afterwards, so the written PDF needs no cleanup.
		Path pdf = dir.resolve("rechnung.pdf");
		Files.write(pdf, FrontcontrollerTest.einseitigesPdf());
		// The replacements only work if the example file has exactly these spellings, including
		// the space after the colon; otherwise the discount stays at 10 and the 880.00 check
		// fails.
		JSONObject json = new JSONObject(FrontcontrollerTest.beispielJson()
				.replace("\"rabatt\": \"10\"", "\"rabatt\": \"0\"")
				.replace("\"skontotage\": \"10\"", "\"skontotage\": \"0\""));

		// Either null argument gives null instead of an exception.
		assertNull(ZugferdUtil.createZugferdPDF(null, json));
		assertNull(ZugferdUtil.createZugferdPDF(pdf.toFile(), null));

		File ergebnis = ZugferdUtil.createZugferdPDF(pdf.toFile(), json);
		ZUGFeRDImporter zi = new ZUGFeRDImporter(ergebnis.getCanonicalPath());
		// 8 x 100.00 without discount plus 2 x 40.00
		assertEquals("880.00", zi.getLineTotalAmount());
		// With both values at 0, neither an allowance nor payment discount terms may appear in the
		// XML.
		String xml = zi.getUTF8();
		assertFalse(xml.contains("AppliedTradeAllowanceCharge"));
		assertFalse(xml.contains("ApplicableTradePaymentDiscountTerms"));
	}

	@Test
	void manuelleProgrammeAufFestenPfaden() throws Exception {
		Path ordner = Path.of("/Users/exampleuser/tmp");
		Path rechnung = ordner.resolve("rechnung.pdf");
		Path zugferd = ordner.resolve("zugferd.pdf");
		Path json = ordner.resolve("zugferd.json");
		Path lesetest = ordner.resolve("73788e01-e5ff-440b-877c-f3b7c4f937ff.pdf");
		// Skips the test, rather than failing it, when any of the four files already exists, so
		// existing files there are not overwritten.
		assumeTrue(Stream.of(rechnung, zugferd, json, lesetest).noneMatch(Files::exists), "Dateien des Nutzers vorhanden");
		Files.createDirectories(ordner);
		// The listing taken before the run lets the finally block delete only the files that
		// appeared during it, even when an assertion fails.
		Set<Path> vorher;
		try (Stream<Path> liste = Files.list(ordner)) {
			vorher = liste.collect(Collectors.toSet());
		}
		try {
			Files.write(rechnung, FrontcontrollerTest.einseitigesPdf());
			Files.copy(Path.of("example/rechnung.json"), json);

			// main gets no arguments; the next line reads zugferd.pdf, so main must have written
			// it from the two files placed above.
			ZugferdUtil.main(new String[0]);
			assertEquals("RE-2026-0042", new ZUGFeRDImporter(zugferd.toString()).getInvoiceID());

			Files.copy(zugferd, lesetest);
			// Afterwards the copied file must have two pages and still carry the invoice ID.
			Readertest.main(new String[0]);
			try (PDDocument doc = Loader.loadPDF(lesetest.toFile())) {
				assertEquals(2, doc.getNumberOfPages());
			}
			assertEquals("RE-2026-0042", new ZUGFeRDImporter(lesetest.toString()).getInvoiceID());
		} finally {
			List<Path> neu;
			try (Stream<Path> liste = Files.list(ordner)) {
				neu = liste.filter(p -> !vorher.contains(p)).collect(Collectors.toList());
			}
			for (Path p : neu) {
				Files.delete(p);
			}
		}
	}
}
