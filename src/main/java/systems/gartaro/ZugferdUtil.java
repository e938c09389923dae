/*
 * Builds a ZUGFeRD 2 invoice from JSON and embeds it into an existing PDF with Mustang's
 * ZUGFeRDExporterFromA3, then checks the result by reading it back. createZugferdPDF, called by
 * Frontcontroller, loads the PDF and lets injectXML map the JSON onto an Invoice. It exports over
 * the input file and passes that file to appendZugferdDaten. appendZugferdDaten reads the fields
 * with ZUGFeRDImporter, adds an A4 page listing them and saves to a new file, which becomes the
 * result.
 */
package systems.gartaro;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.UUID;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.mustangproject.Allowance;
import org.mustangproject.BankDetails;
import org.mustangproject.CashDiscount;
import org.mustangproject.Contact;
import org.mustangproject.Invoice;
import org.mustangproject.Item;
import org.mustangproject.Product;
import org.mustangproject.TradeParty;
import org.mustangproject.ZUGFeRD.PDFAConformanceLevel;
import org.mustangproject.ZUGFeRD.ZUGFeRDExporterFromA3;
import org.mustangproject.ZUGFeRD.ZUGFeRDImporter;

import systems.gartaro.basetech.json.JSONArray;
import systems.gartaro.basetech.json.JSONException;
import systems.gartaro.basetech.json.JSONObject;

public class ZugferdUtil {

	/**
	 * Works on a copy, replaced on each run, because createZugferdPDF overwrites its input file;
	 * the JSON is printed with an indent of 3.
	 */
	public static void main(String[] args) throws IOException, JSONException {
        String originalPath = "/Users/exampleuser/tmp/rechnung.pdf";
        String copyPath = "/Users/exampleuser/tmp/zugferd.pdf";
        Files.copy(
        	Path.of(originalPath), 
            Path.of(copyPath), 
            StandardCopyOption.REPLACE_EXISTING
        );
		File pdf = new File(copyPath);
		
		String content = Files.readString(Path.of("/Users/exampleuser/tmp/zugferd.json"), Charset.forName("UTF-8"));
		JSONObject json = new JSONObject(content);
		System.out.println(json.toString(3));
		createZugferdPDF(pdf, json);
	}

    /**
     * Returns null when either argument is null or an IOException or JSONException occurs.
     * Otherwise it returns the new file from appendZugferdDaten, and the input file itself now
     * carries the embedded data.
     */
    public static File createZugferdPDF(File pdf, JSONObject json) {
		if (pdf != null && json != null) {
			try (ZUGFeRDExporterFromA3 ze = new ZUGFeRDExporterFromA3().load(pdf.getCanonicalPath())) {
				ze.setProducer("Example Software Musterstadt Dipl.Wirtsch.-Inf. Max Mustermann");
				ze.setCreator("Max Mustermann");
				ze.setZUGFeRDVersion(2);
				// PDF/A conformance level U (Unicode) together with ZUGFeRD version 2 and the
				// EXTENDED profile sets what the export writes.
				ze.setConformanceLevel(PDFAConformanceLevel.UNICODE);
				ze.setProfile("EXTENDED");

				System.out.println("Injecting ZUGFeRD-Data");
				injectXML(ze, json);
				System.out.println("Writing ZUGFeRD-PDF");
				// The export writes to the path it was loaded from, and the exporter is closed
				// before appendZugferdDaten opens that file again.
				ze.export(pdf.getCanonicalPath());
				ze.close();
				return appendZugferdDaten(pdf);

			} catch (IOException | JSONException e1) {
				e1.printStackTrace();
			}
		}
		return null;
	}

    /**
     * Expected JSON layout: sender with bankdetails, recipient with contact, the three dates,
     * rechnungsnummer, positionen, skonto and skontotage. beschreibung is the only field read with
     * a fallback argument.
     */
    public static void injectXML(ZUGFeRDExporterFromA3 ze, JSONObject json) throws IOException, JSONException {

    	JSONObject sender = json.getJSONObject("sender");
    	JSONObject bankdetails = sender.getJSONObject("bankdetails");
    	JSONObject recipient = json.getJSONObject("recipient");
    	JSONObject contact = recipient.getJSONObject("contact");

		// faelligkeitsdatum becomes the due date, rechnungsdatum the issue date and leistungsdatum
		// the delivery date. The sender carries the VAT id (ustid) and bank details (iban, swift),
		// and the recipient carries a contact person.
		Invoice invoice = new Invoice()
				.setDueDate(json.getAmericanDate("faelligkeitsdatum"))
				.setIssueDate(json.getAmericanDate("rechnungsdatum"))
				.setDeliveryDate(json.getAmericanDate("leistungsdatum"))
				.setSender(new TradeParty(
							sender.getString("name"), 
							sender.getString("strasse"), 
							sender.getString("plz"), 
							sender.getString("ort"), 
							sender.getString("land")
						)
						.addVATID(
							sender.getString("ustid")
						)
						.addBankDetails(
							new BankDetails(
								bankdetails.getString("iban"), 
								bankdetails.getString("swift")
							)
						)
				)
				.setRecipient(new TradeParty(
							recipient.getString("name"), 
							recipient.getString("strasse"), 
							recipient.getString("plz"), 
							recipient.getString("ort"), 
							recipient.getString("land")
						)
						.setContact(new Contact(
								contact.getString("name"),
								contact.getString("telefon"),
								contact.getString("email")
						     )
	   			)
				)
				.setNumber(json.getString("rechnungsnummer"))
				;
		
		// Each position becomes one Item, and an empty array adds none. Amounts are parsed as
		// BigDecimal from the strings returned, so "19.00" keeps its scale, and text that is not a
		// number throws NumberFormatException.
		JSONArray positionen = json.getJSONArray("positionen");
		for(int i = 0; i <= positionen.length()-1; i++){
	    	JSONObject position = positionen.getJSONObject(i);
	    	JSONObject produkt = position.getJSONObject("produkt");
	    	// Example: steuersatz "19", preis "100.00" and menge "2" give a product taxed at 19
	    	// percent, sold twice at 100.00.
	    	Item item = new Item(
	    				new Product(
	    						produkt.getString("name"),
	    						produkt.getString("beschreibung", ""),
	    						produkt.getString("einheit"),
	    						new BigDecimal(produkt.getString("steuersatz"))
	    				),
			    		new BigDecimal(position.getString("preis")),
			    		new BigDecimal(position.getString("menge"))
	    	);
	    	// rabatt is read once as a double to test for a positive value and again as a string
	    	// for the exact percentage. The allowance copies the product's tax rate, so rabatt
	    	// "10" adds a 10 percent allowance on this item only.
	    	if(position.getDouble("rabatt") > 0D){
		    	item.addAllowance(
		    			new Allowance()
		    		        .setPercent(new BigDecimal(position.getString("rabatt")))
		    		        .setTaxPercent(new BigDecimal(produkt.getString("steuersatz")))
		    	);
	    	}
	    	invoice.addItem(item);
		}

		// A cash discount needs both a positive rate and a positive day count. skonto "2" with
		// skontotage 14 gives CashDiscount(2, 14), while skontotage 0 adds nothing.
		if(json.getDouble("skonto") > 0D && json.getInteger("skontotage") > 0){
	    	invoice.addCashDiscount(new CashDiscount(
	    			new BigDecimal(json.getString("skonto")), 
	    			json.getInteger("skontotage")
	    	));
		}

		// Only hands the invoice to the exporter; the XML is written later by export in
		// createZugferdPDF.
		ze.setTransaction(invoice);
    }

	private static void write(PDPageContentStream contentStream, int textx, int texty, String text) throws IOException{
		contentStream.beginText();
		contentStream.setFont( new PDType1Font( Standard14Fonts.FontName.COURIER), 12 );
		contentStream.newLineAtOffset(textx, texty);
		contentStream.showText( text );
		contentStream.endText();
	}

	
	public static void readZugferdDaten(File pdf) throws IOException {
		ZUGFeRDImporter zi = new ZUGFeRDImporter(pdf.getCanonicalPath());
		System.out.println("getInvoiceID " + zi.getInvoiceID());
		System.out.println("getInvoiceCurrencyCode " + zi.getInvoiceCurrencyCode());
		System.out.println("getDueDate " + zi.getDueDate());
		System.out.println("getIBAN " + zi.getIBAN());
		System.out.println("getBIC " + zi.getBIC());
		System.out.println("getLineTotalAmount " + zi.getLineTotalAmount());
		System.out.println("getTaxTotalAmount " + zi.getTaxTotalAmount());
		System.out.println("getAmount " + zi.getAmount());

		String profil = "getZUGFeRDProfil " + zi.getZUGFeRDProfil();
		String version = "getVersion ?"; 
		// getVersion may throw, so the line falls back to "getVersion ?" and the stack trace is
		// printed.
		try {
			version = "getVersion " + zi.getVersion();
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println(profil);
		System.out.println(version);
	}
	
	/**
	 * All values are read from the exported file before it is loaded for editing; the strings are
	 * both printed and written onto the added page.
	 */
	public static File appendZugferdDaten(File pdf) throws IOException {
		ZUGFeRDImporter zi = new ZUGFeRDImporter(pdf.getCanonicalPath());
		
		String[] zugferddata = new String[10];

		zugferddata[0] = "getInvoiceID " + zi.getInvoiceID();
		zugferddata[1] = "getInvoiceCurrencyCode " + zi.getInvoiceCurrencyCode();
		zugferddata[2] = "getDueDate " + zi.getDueDate();
		zugferddata[3] = "getIBAN " + zi.getIBAN();
		zugferddata[4] = "getBIC " + zi.getBIC();
		zugferddata[5] = "getLineTotalAmount " + zi.getLineTotalAmount();
		zugferddata[6] = "getTaxTotalAmount " + zi.getTaxTotalAmount();
		zugferddata[7] = "getAmount " + zi.getAmount();
		
		zugferddata[8] = "getBuyerTradeParty " + zi.getBuyerTradePartyAddress();
		// Only the second assignment to each of slots 8 and 9 is kept, so the page shows the buyer
		// name and the value of getHolder.
		zugferddata[8] = "getBuyerTradeParty " + zi.getBuyerTradePartyName();

		zugferddata[9] = "getSellerTradeParty " + zi.getSellerTradePartyAddress();
		zugferddata[9] = "getSellerTradeParty " + zi.getHolder();

		String profil = "getZUGFeRDProfil " + zi.getZUGFeRDProfil();
		String version = "getVersion ?"; 
		try {
			version = "getVersion " + zi.getVersion();
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println(zugferddata[0]);
		System.out.println(zugferddata[1]);
		System.out.println(zugferddata[2]);
		System.out.println(zugferddata[3]);
		System.out.println(zugferddata[4]);
		System.out.println(zugferddata[5]);
		System.out.println(zugferddata[6]);
		System.out.println(zugferddata[7]);
		System.out.println(zugferddata[8]);
		System.out.println(zugferddata[9]);
		System.out.println(profil);
		System.out.println(version);

		// Loaded from the file itself; saving therefore goes to a different file below, because
		// this document still reads from its source.
		PDDocument doc = Loader.loadPDF(pdf);
		try {
			PDPage page = new PDPage( PDRectangle.A4 );
			doc.addPage(page);

			PDPageContentStream contentStream = new PDPageContentStream(doc, page);

			// Heading lines sit 15 points apart from y 750. Data lines follow 20 points apart from
			// 600 down to 420, then profile and version at 380 and 360.
			write(contentStream, 30, 750,"Diese Rechnung im PDF-Format enthält einen maschinenlesbaren Teil, der");
			write(contentStream, 30, 735,"dem ZUGFeRD-Standard Version 2 entspricht.");
			write(contentStream, 30, 720,"Diese Seite, die nicht zur Rechnung gehört, dient dazu, die Integrität");
			write(contentStream, 30, 705,"dieser Daten zu dokumentieren. Dazu wurden die relevantesten Daten ");
			write(contentStream, 30, 690,"NACH dem Hinzufügen zu diesem PDF-Dokument wieder ausgelesen und");
			write(contentStream, 30, 675,"sind im folgenden aufgeführt.");
			write(contentStream, 30, 600, zugferddata[0]);
			write(contentStream, 30, 580, zugferddata[1]);
			write(contentStream, 30, 560, zugferddata[2]);
			write(contentStream, 30, 540, zugferddata[3]);
			write(contentStream, 30, 520, zugferddata[4]);
			write(contentStream, 30, 500, zugferddata[5]);
			write(contentStream, 30, 480, zugferddata[6]);
			write(contentStream, 30, 460, zugferddata[7]);
			write(contentStream, 30, 440, zugferddata[8]);
			write(contentStream, 30, 420, zugferddata[9]);
			write(contentStream, 30, 380, profil);
			write(contentStream, 30, 360, version);

			contentStream.close();
		
			// The result lies next to the input under a random UUID with no extension;
			// Frontcontroller deletes it after sending.
			File targetFile = new File( pdf.getParent() + "/" + UUID.randomUUID());
			doc.save(targetFile);
			return targetFile;
		} finally {
			doc.close();
		}
	}
}
