/*
 * Reads back the ZUGFeRD fields of one fixed PDF with ZUGFeRDImporter and prints them. It then
 * appends an A4 page listing those fields to the same file. main hands the file to
 * checkZugferdDaten, which places each text line through write.
 */
package systems.gartaro;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.mustangproject.ZUGFeRD.ZUGFeRDImporter;

public class Readertest {

	/**
	 * Any IOException from reading or saving is printed, and the program then ends normally.
	 */
	public static void main(String[] args) {
		File pdf = new File("/Users/exampleuser/tmp/73788e01-e5ff-440b-877c-f3b7c4f937ff.pdf");
		
			try {
				checkZugferdDaten(pdf);
			} catch (IOException e) {
				e.printStackTrace();
			}
	}

	
	/**
	 * Each call opens and closes its own text object in Courier 12 pt. x and y are points from the
	 * lower-left corner, so y 750 on an A4 page (about 842 points high) lies near the top.
	 */
	private static void write(PDPageContentStream contentStream, int textx, int texty, String text) throws IOException{
		contentStream.beginText();
		contentStream.setFont( new PDType1Font( Standard14Fonts.FontName.COURIER), 12 );
		contentStream.newLineAtOffset(textx, texty);
		contentStream.showText( text );
		contentStream.endText();
	}

	/**
	 * The fields are read before the document is loaded for editing. It is loaded from memory,
	 * because doc.save(pdf) then writes over the source file that a file-backed document still
	 * reads from.
	 */
	private static void checkZugferdDaten(File pdf) throws IOException {
		ZUGFeRDImporter zi = new ZUGFeRDImporter(pdf.getCanonicalPath());
		System.out.println("getTaxTotalAmount " + zi.getTaxTotalAmount());
		System.out.println("getLineTotalAmount " + zi.getLineTotalAmount());
		System.out.println("getIBAN " + zi.getIBAN());
		System.out.println("getBIC " + zi.getBIC());

		System.out.println("getAmount " + zi.getAmount());
		System.out.println("getDueDate " + zi.getDueDate());
		System.out.println("getInvoiceCurrencyCode " + zi.getInvoiceCurrencyCode());
		System.out.println("getInvoiceID " + zi.getInvoiceID());

		PDDocument doc = Loader.loadPDF(Files.readAllBytes(pdf.toPath()));

		// The new page goes after the existing pages; because the file is overwritten, each run
		// adds one more page.
		PDPage page = new PDPage( PDRectangle.A4 );
		doc.addPage(page);

		PDPageContentStream contentStream = new PDPageContentStream(doc, page);

		write(contentStream, 30, 750,"Diese Rechnung im PDF-Format enthält einen maschinenlesbaren Teil, der");
		write(contentStream, 30, 735,"dem ZUGFeRD-Standard Version 2 entspricht.");
		write(contentStream, 30, 720,"Diese Seite, die nicht zur Rechnung gehört, dient dazu, die Integrität");
		write(contentStream, 30, 705,"dieser Daten zu dokumentieren. Dazu wurden die relevantesten Daten ");
		write(contentStream, 30, 690,"NACH dem Hinzufügen zu diesem PDF-Dokument wieder ausgelesen und");
		write(contentStream, 30, 675,"sind im folgenden aufgeführt.");

		// These values come from the importer created before the document was loaded, placed 20
		// points apart from y 600 down to 460.
		write(contentStream, 100, 600, "getInvoiceID " + zi.getInvoiceID());
		write(contentStream, 100, 580, "getInvoiceCurrencyCode " + zi.getInvoiceCurrencyCode());
		write(contentStream, 100, 560, "getDueDate " + zi.getDueDate());
		write(contentStream, 100, 540, "getIBAN " + zi.getIBAN());
		write(contentStream, 100, 520, "getBIC " + zi.getBIC());
		write(contentStream, 100, 500, "getLineTotalAmount " + zi.getLineTotalAmount());
		write(contentStream, 100, 480, "getTaxTotalAmount " + zi.getTaxTotalAmount());
		write(contentStream, 100, 460, "getAmount " + zi.getAmount());
		// Closed before save so that the page's drawing operations are complete in the saved file.
		contentStream.close();
		doc.save(pdf);
		doc.close();
	}
}
