/*
 * Holds one language entry for a tractor, with a language name and id and links to a video and a
 * PDF, all as strings.
 */
package com.beltatix.customer.models;

public class TractorDetailsListModel  {

    /**
     * All four fields start non-null: the id defaults to the text "0" and the others to empty
     * strings. Readers get usable values until a setter passes null.
     */
    private String Language = "";
    private String LanguageId = "0";
    private String VideoURL = "";
    private String PdfURL  = "";

    public String getLanguage() {
        return Language;
    }

    public void setLanguage(String language) {
        Language = language;
    }

    public String getLanguageId() {
        return LanguageId;
    }

    public void setLanguageId(String languageId) {
        LanguageId = languageId;
    }

    public String getVideoURL() {
        return VideoURL;
    }

    public void setVideoURL(String videoURL) {
        VideoURL = videoURL;
    }

    public String getPdfURL() {
        return PdfURL;
    }

    public void setPdfURL(String pdfURL) {
        PdfURL = pdfURL;
    }
}
