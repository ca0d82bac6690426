/*
 * Holds one shipment history record as sixteen strings: device ID, reference number, date,
 * company, origin and destination, then the shipper's and the consignee's name, contact, address,
 * email and contact person. Values come in through the full constructor or the three setters and
 * are read back through the getters. The empty constructor leaves every field null.
 */
package capex.mobile.slidingmenu;

public class HistoryModel {
    
    String _imei;
    String _refno;
    String _date;
    String _company;
    String _origin;
    String _destination;
    String _shiname;
    String _shicon;
    String _shiadd;
    String _shiemail;
    String _shiconperson;
    String _conname;
    String _concon;
    String _conadd;
    String _conemail;
    String _conconper;
    
    
    // Empty constructor
    public HistoryModel(){
         
    }
    // constructor
    public HistoryModel(String imei, String refno, String date, String company,
    		String origin, String destination, String shiname, String shicon,
    		String shiadd, String shiemail, String shiconper,String conname,String concon,
    		String conadd,String conemail,String conconper) {
    	
    	// Arguments are stored in the order given, with no checks; null values are kept as null.
    	this._imei = imei;
    	this._refno = refno;
    	this._date = date;
    	this._company = company;
        this._origin = origin;
        this._destination = destination;
        this._shiname = shiname;
        this._shicon = shicon;
        this._shiadd = shiadd;
        this._shiemail = shiemail;
        this._shiconperson = shiconper;
        this._conname = conname;
        this._concon = concon;
        this._conadd = conadd;
        this._conemail = conemail;
        this._conconper =conconper;
    }
     
    // getting ID
    public String getID(){
        // Returns the device ID kept in _imei, not a database row key.
        return this._imei;
    }
    public String getRef(){
        return this._refno;
    }
    public String getDate(){
        return this._date;
    }
    public String getCompany(){
        return this._company;
    }
    public String getOrigin(){
        return this._origin;
    }
    public String getDes(){
        return this._destination;
    }
    public String getName(){
        return this._shiname;
    }
    public String getShiCon(){
        return this._shicon;
    }
    public String getShiAdd(){
        return this._shiadd;
    }
    public String getShiEmail(){
        return this._shiemail;
    }
    public String getShiConPer(){
        return this._shiconperson;
    }
     
    public String getConName(){
        return this._conname;
    }
    public String getConCon(){
        return this._concon;
    }
    public String getConAdd(){
        return this._conadd;
    }
    public String getConEmail(){
        return this._conemail;
    }
    public String getConConPer(){
        return this._conconper;
    }
    
    
    /**
     * Reads the same field as getShiCon, and setPhoneNumber writes that field, so the phone-number
     * accessors and getShiCon all refer to the shipper's contact.
     */
    public String getPhoneNumber(){
        return this._shicon;
    }
    
    // setting id
    public void setID(String imei){
        // Overwrites the device ID that getID returns.
        this._imei = imei;
    } 
    /**
     * Writes the shipper name that getName returns.
     */
    public void setName(String shippername){
        this._shiname = shippername;
    }
     
   
    public void setPhoneNumber(String shicontact){
        this._shicon = shicontact;
    }
}
