/*
 * Parses the XML for a fill-in-the-blank exam section into fill-in items and transcript rows, then
 * passes the request to the RequestCallBack, whose caller reads answerList and textList. It
 * follows the same pull-parser scheme as CetRequest: testData and textData set rowType, a row
 * start tag creates the current object, child tags fill it, and the row end tag appends it. Only
 * two sections exist here, and audio links hang off a base that testTime sets.
 */
package com.zaldenix.discoverlib.protocol;

import com.android.volley.Response;
import com.zaldenix.discoverlib.callback.RequestCallBack;
import com.zaldenix.discoverlib.mode.CetFillInBlank;
import com.zaldenix.discoverlib.mode.CetText;
import com.zaldenix.discoverlib.network.BaseXmlRequest;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CetSectionCRequest extends BaseXmlRequest {
    public ArrayList<CetFillInBlank> answerList;
    public ArrayList<CetText> textList;

    /**
     * -1 outside a section, 1 inside testData, 2 inside textData.
     */
    private int rowType = -1;
    public int type;
    private CetFillInBlank cetFillInBlank;
    private CetText cetText;
    /**
     * Audio base, null until a testTime element sets it; the constructor's url goes only to the
     * superclass.
     */
    String url;
    String year;
    /**
     * grade is stored as type and becomes the level segment of the audio path.
     */
    public CetSectionCRequest(String url, int grade, final RequestCallBack rc) {
        super(url);
        type = grade;
        setResListener(new Response.Listener<XmlPullParser>() {

            @Override
            public void onResponse(XmlPullParser response) {
                try {
                    int eventType = response.getEventType();
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        switch (eventType) {
                            case XmlPullParser.START_DOCUMENT:
                                // New lists on each document start, so rows from an earlier parse
                                // are discarded.
                                answerList = new ArrayList<CetFillInBlank>();
                                textList = new ArrayList<CetText>();
                                break;
                            case XmlPullParser.START_TAG:
                                String name = response.getName();
                                if ("testData".equals(name)) {
                                    rowType = 1;
                                } else if ("textData".equals(name)) {
                                    rowType = 2;
                                } else if ("row".equals(name)) {
                                    switch (rowType) {
                                        case 1: {
                                            cetFillInBlank = new CetFillInBlank();
                                        }
                                        break;
                                        case 2: {
                                            cetText = new CetText();
                                        }
                                        break;
                                    }
                                } else {
                                    // Field tags read their value by stepping to the text event;
                                    // they must appear inside a row because they write into the
                                    // current object.
                                    switch (rowType) {
                                        case 1: {
                                            if ("number".equals(response.getName())) {
                                                eventType=response.next();
                                                cetFillInBlank.id=response.getText();
                                            }else if("question".equals(response.getName())){
                                                eventType=response.next();
                                                cetFillInBlank.question=response.getText();
                                            }else if("answer".equals(response.getName())){
                                                eventType=response.next();
                                                cetFillInBlank.answer=response.getText();
                                            }else if("sound".equals(response.getName())){
                                                eventType=response.next();
                                                cetFillInBlank.sound=response.getText();
                                                // Sound is relative to the base set by an earlier
                                                // testTime, e.g. type 6, testTime T2 and sound a.mp3
                                                // give the host prefix then 6/T2/a.mp3.
                                                cetFillInBlank.sound=CetSectionCRequest.this.url+cetFillInBlank.sound;
                                            }else if("testTime".equals(response.getName())){
                                                //根据考试时间拼接音频地址
                                                eventType=response.next();
                                                year=response.getText();
                                                CetSectionCRequest.this.url="http://cetsounds.example/"+CetSectionCRequest.this.type+"/"+year+"/";
                                                // allSound keeps the bare base, e.g. the host prefix
                                                // then 6/T2/, rather than a file path; only the row
                                                // holding testTime gets it, and other rows leave it
                                                // unset.
                                                cetFillInBlank.allSound=CetSectionCRequest.this.url;
                                            }
                                            // Reset on every field tag, so each item starts with
                                            // no answer regardless of field order.
                                            cetFillInBlank.yourAnswer="";
                                        }
                                        break;
                                        case 2: {
                                            if ("indexNumber".equals(response.getName())) {
                                                eventType = response.next();
                                                cetText.index = response.getText();
                                            } else if ("number".equals(response.getName())) {
                                                eventType = response.next();
                                                cetText.id = response.getText();
                                            } else if ("timing1".equals(response.getName())) {
                                                eventType = response.next();
                                                cetText.time = response.getText();
                                            } else if ("sentence".equals(response.getName())) {
                                                eventType = response.next();
                                                cetText.sentence = response.getText();
                                            } else if ("qwords".equals(response.getName())) {
                                                eventType = response.next();
                                                cetText.qwords = response.getText();
                                            }
                                        }
                                    }
                                }
                                break;
                            case XmlPullParser.END_TAG:
                                // Closing a section clears rowType, so rows after it are ignored
                                // until another section opens.
                                if (response.getName().equals("testData")) {
                                    rowType = -1;
                                } else if (response.getName().equals("textData")) {
                                    rowType = -1;
                                } else if (response.getName().equals("row")) {
                                    // Adds the finished row to the list for the section that is
                                    // still open.
                                    switch (rowType) {
                                        case 1: {
                                            answerList.add(cetFillInBlank);
                                        }
                                        break;
                                        case 2:{
                                            textList.add(cetText);
                                        }
                                        break;
                                    }
                                }
                                break;
                        }
                        eventType = response.next();
                    }
                    // Reached only when END_DOCUMENT ends the loop; on an exception the stack
                    // trace is printed and the callback is not invoked.
                    rc.requestResult(CetSectionCRequest.this);
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
