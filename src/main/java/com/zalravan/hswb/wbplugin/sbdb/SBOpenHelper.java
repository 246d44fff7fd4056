/*
 * Opens or creates one SQLite database at a fixed file path and makes sure the app's tables exist
 * in it. The constructor hands the helper a context whose database-opening call is redirected to
 * that path. The schema comes from createTable, which runs from onCreate on a new file and again
 * from onOpen on every open. Every statement uses CREATE TABLE IF NOT EXISTS, so repeat runs add
 * only missing tables. A version change does not alter the schema; it only raises the public
 * mIsUpgrade flag, which callers can read after opening.
 */
package com.zalravan.hswb.wbplugin.sbdb;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalravan.hssb.beflword.CommonUtilities;

public class SBOpenHelper extends SQLiteOpenHelper {

	/**
	 * Schema version stored in the database file. When an existing file holds a lower version, for
	 * example 2, the helper calls onUpgrade with oldVersion 2 and newVersion 3 before onOpen.
	 */
	private static final int mDBVersion = 3;
	
	// database file name	
    private static String mDBName = CommonUtilities.SB_DB_PATH;
    /**
     * Starts false and only onUpgrade sets it to true. It is per instance and is never reset, so
     * it reports only whether this helper saw a version change.
     */
    public boolean mIsUpgrade = false;
    
	/**
	 * The wrapper ignores the name, mode and cursor factory it is given and always opens mDBName
	 * with CREATE_IF_NECESSARY. The value is therefore used as a full file path rather than a name
	 * inside the app's default database folder.
	 */
	public SBOpenHelper(Context context) {
		super(new ContextWrapper(context){
			@Override
			public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory)
            {
				// Passing null as the factory opens the database with the default cursor factory.
				// CREATE_IF_NECESSARY creates the file if it is missing, so a fresh file starts at
				// version 0 and triggers onCreate.
				return SQLiteDatabase.openDatabase(mDBName, null, SQLiteDatabase.CREATE_IF_NECESSARY );	    			
            }			
		}, mDBName,null, mDBVersion);
	}

	
	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db);		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		mIsUpgrade = true;
	}

    /**
     * Public, and it must be safe to run on a database that already has some or all of these
     * tables. On a new file it runs twice, once from onCreate and once from onOpen, and the second
     * pass changes nothing.
     */
    public void createTable(SQLiteDatabase db) {    	
    	String sql = "";    	
    	sql = "CREATE TABLE IF NOT EXISTS sbm_localquery " + 
    		  " (func_name TEXT, " + 
    		  " seq_no INTEGER, " +
    		  " query TEXT, " +
    		  " argument TEXT, " +
    		  " last_update_dt TEXT, " +
    		  " UNIQUE(func_name, seq_no)) ";
    	// execSQL runs a single statement, so each CREATE is executed on its own before the string
    	// is reused. No table refers to another, so their order does not matter.
    	db.execSQL(sql);
    	// With UNIQUE(no), a second row with the same no fails with a constraint error unless the
    	// insert uses a conflict clause such as OR REPLACE. The same holds for every UNIQUE or
    	// PRIMARY KEY table below.
    	sql = "CREATE TABLE IF NOT EXISTS sync_info " + 
                " (no INTEGER," + 
                " last_sync_dt TEXT," +
                " UNIQUE(no)) ";
        db.execSQL(sql);
        // customer_no is declared INTEGER PRIMARY KEY, so it is the rowid of each row. An insert
        // that leaves it null gets the next rowid.
        sql = "CREATE TABLE IF NOT EXISTS sbm_customer " + 
		  " (customer_no INTEGER PRIMARY KEY, " + 
		  " udid TEXT, " + 
		  " gcm_id TEXT, " +
		  " os_version TEXT, " +
		  " device_model TEXT, " +
		  " is_only_wifi INTEGER, " +
		  " status INTEGER, " +
		  " study_start_dt TEXT, " +
		  " is_studyguide INTEGER DEFAULT 1, " +
		  " is_auto_artt INTEGER, " +
		  " is_caption INTEGER, " +
		  " is_fast_rewind INTEGER, " +
		  " is_review_book INTEGER DEFAULT 1, " +
		  " repeat_cnt INTEGER DEFAULT 1, " +		  
		  " user_id TEXT, " +
		  " user_password TEXT, " +
		  " customer_name TEXT, " +
		  " sex INTEGER, " +	  
		  " school TEXT, " +
		  " school_year INTEGER, " +
		  " zip_code TEXT, " +
		  " sido TEXT, " +
		  " gugun TEXT, " +
		  " dong TEXT, " +
		  " remain_address TEXT, " +
		  " phone TEXT, " +
		  " mobile_phone TEXT, " +
		  " email TEXT, " +
		  " en_nick_name TEXT, " +
		  " real_birthday TEXT, " +
		  " birth_ymd TEXT, " +
		  " agency_no INTEGER, " +
		  " agency_name TEXT," +	 
		  " is_dictation TEXT, " +	 
		  " one_type INTEGER, " +	  
		  " three_type INTEGER, " +	 
		  " last_login_dt TEXT) ";
		db.execSQL(sql);     	
		// Holds one value per customer and setting name. Setting the same conf_name twice for a
		// customer collides on the unique pair.
		sql = "CREATE TABLE IF NOT EXISTS sbm_customer_config " + 
				  " (customer_no INTEGER, " + 
				  " conf_name TEXT, " +
				  " conf_value INTEGER, " +
				  " UNIQUE(customer_no, conf_name)) ";
		db.execSQL(sql);
		sql = "CREATE TABLE IF NOT EXISTS sbm_study_day_config " + 
	              " (teacher_no INTEGER, " +
	              " customer_no INTEGER, " + 			              
	              " weekday INTEGER, " +
	              " reserve_time TEXT, " +
	              " last_update_dt TEXT, " +
	              " UNIQUE(teacher_no, customer_no, weekday)) ";
		db.execSQL(sql);
		// One row per customer, product, unit and re_study_cnt. A repeated study of the same unit
		// needs a different re_study_cnt to get a new row.
		sql = "CREATE TABLE IF NOT EXISTS sbm_study_result " +	
	               " (customer_no INTEGER, " + 
	               " product_no INTEGER, " +
	               " study_unit_code TEXT, " + 
	               " re_study_cnt INTEGER, " +              
	               " study_result_no INTEGER, " + 
	               " review_study_result_no INTEGER, " + 
	               " last_update_dt TEXT, " + 
	               " study_status TEXT, " + 
	               " book_start_dt TEXT, " + 
	               " book_end_dt TEXT, " +             
	               " word_exam_start_dt TEXT, " + 
	               " word_exam_end_dt TEXT, " +
	               " word_cnt INTEGER, " +
	               " word_incorrect_cnt INTEGER, " +
	               " is_voice_recoginition INTEGER, " +
	               " sentence_start_dt TEXT, " +
	               " sentence_end_dt TEXT, " +
	               " sentence_cnt INTEGER, " +
	               " sentence_incorrect_cnt INTEGER, " +
	               " dictation_start_dt TEXT, " +
	               " dictation_end_dt TEXT, " +
	               " study_finish_dt TEXT, " +
	               " review_status TEXT, " +
	               " review_book_start_dt TEXT, " +
	               " review_book_end_dt TEXT, " +             
	               " review_word_exam_start_dt TEXT, " + 
	               " review_word_exam_end_dt TEXT, " +
	               " review_word_cnt INTEGER, " +
	               " review_word_incorrect_cnt INTEGER, " +
	               " is_review_voice_recoginition INTEGER, " +
	               " review_sentence_start_dt TEXT, " +
	               " review_sentence_end_dt TEXT, " +
	               " review_sentence_cnt INTEGER, " +
	               " review_sentence_incorrect_cnt INTEGER, " +
	               " review_finish_dt TEXT, " +
	               " exam_ready_start_dt TEXT, " + 
	               " exam_ready_end_dt TEXT, " +
	               " book_check_status_end INTEGER, " +
	               " is_auto_artt INTEGER, " +	
	               " is_caption INTEGER, " +	               
	               " book_audio_totalmin INTEGER, "	+
	               " review_product_no INTEGER, " +
	               " review_study_unit_code TEXT, " + 
	               " review_re_study_cnt INTEGER, " +
	               " record_file_ymd TEXT, " +
	               " book_check_dt TEXT, " +
	               " study_movie_start_dt TEXT, " +
	               " study_movie_end_dt TEXT, " +
	               " crud TEXT, " +
	               " UNIQUE(customer_no, product_no, study_unit_code, re_study_cnt)) ";
		db.execSQL(sql);
		// book_check_status is part of the key, so the same unit can hold one row for each
		// distinct status value.
		sql = "CREATE TABLE IF NOT EXISTS sbm_study_book_warning " + 
	               " (customer_no INTEGER, " +
	               " product_no INTEGER, " +
	               " study_unit_code TEXT, " +
	               " re_study_cnt INTEGER, " +
	               " book_check_status INTEGER, " +
	               " book_check_dt TEXT, " +        
	               " crud TEXT, " +              
	               " UNIQUE(customer_no, product_no, study_unit_code, re_study_cnt, book_check_status)) ";
		db.execSQL(sql);
		// study_kind and study_order complete the key, so each question position within a study
		// attempt has one row.
		sql = "CREATE TABLE IF NOT EXISTS sbm_study_word_detail " +
	               " (customer_no INTEGER, " +
	               " product_no INTEGER, " +
	               " study_unit_code TEXT, " +
	               " re_study_cnt INTEGER, " +
	               " study_kind INTEGER, " +
	               " study_order INTEGER, " +
	               " is_correct INTEGER, " +
	               " correct_answer TEXT, " + 
	               " customer_answer TEXT, " +
	               " last_update_dt TEXT, " + 
	               " word_question_no INTEGER, " +
	               " crud TEXT, " +
	               " UNIQUE(customer_no, product_no, study_unit_code, re_study_cnt, study_kind, study_order)) ";
		db.execSQL(sql);
		sql = "CREATE TABLE IF NOT EXISTS sbm_study_sentence_detail " +
	               " (customer_no INTEGER, " +
	               " product_no INTEGER, " +
	               " study_unit_code TEXT, " +
	               " re_study_cnt INTEGER, " +
	               " study_kind INTEGER, " +
	               " study_order INTEGER, " +
	               " is_correct INTEGER, " +
	               " correct_answer TEXT, " + 
	               " customer_answer TEXT, " +	               
	               " is_upload INTEGER, " +	               
	               " sentence_question_no INTEGER, " +
	               " last_update_dt TEXT, " +
	               " crud TEXT, " +
	               " UNIQUE(customer_no, product_no, study_unit_code, re_study_cnt, study_kind, study_order)) ";
		db.execSQL(sql);
		sql = "CREATE TABLE IF NOT EXISTS sbm_study_record_detail " +
	               " (customer_no INTEGER, " +
	               " product_no INTEGER, " +
	               " study_unit_code TEXT, " +
	               " re_study_cnt INTEGER, " +
	               " study_kind INTEGER, " +
	               " study_order INTEGER, " +	               
	               " start_tag_name TEXT, " +
	               " start_tag_time TEXT, " + 	               
	               " is_upload INTEGER, " +	
	               " crud TEXT, " +
	               " UNIQUE(customer_no, product_no, study_unit_code, re_study_cnt, study_kind, study_order)) ";		
		db.execSQL(sql);
		// A unit is keyed by product_no plus study_unit_code. The same code under two products
		// gives two separate rows.
		sql = "CREATE TABLE IF NOT EXISTS wye_befly_study_unit " +
        	       " (product_no INTEGER, " +
        	       " study_unit_code TEXT, " +
        	       " study_order INTEGER, " +
        	       " text_start_page INTEGER, " +
        	       " text_end_page INTEGER, " +
        	       " seriesstudy_goal TEXT, " +
        	       " is_end_of_book INTEGER, " +
        	       " is_divided_book INTEGER, " +
        	       " real_book_no INTEGER, " +
        	       " item_no INTEGER, " +
        	       " subtext_start_page INTEGER, " +
        	       " subtext_end_page INTEGER, " +
        	       " last_update_dt TEXT, " +
        	       " study_goal TEXT, " +
        	       " befl_note_start_page INTEGER, " +        	       
        	       " product_name TEXT, " +
        	       " product_kind INTEGER, " + 
        	       " product_type INTEGER, " + 
        	       " audio_constitution INTEGER, " +	        	       
        	       " book_constitution_start INTEGER, " +
        	       " book_constitution_last INTEGER, " +
        	       " is_study_plan INTEGER, " +
        	       " is_step_eval INTEGER, " +
        	       " finish_product_kind INTEGER, " +
        	       " series_name TEXT, " +
        	       " series_no INTEGER, " +	        	       
        	       " series_contraction TEXT, " +
        	       " school_year_grade INTEGER, " + 
        	       " kind INTEGER, " + 
        	       " total_book_no INTEGER, " + 
        	       " repeat_count TEXT, " + 
        	       " dictation_cnt INTEGER, " +
        	       " is_cdn_b_file INTEGER, " +
        	       " debate_cnt INTEGER, " +
        	       " movie_cnt INTEGER, " +
                   " UNIQUE(product_no, study_unit_code)) ";
		db.execSQL(sql);
		// The question number is the rowid, so questions are found by it directly. There is no
		// unique rule on product_no, study_unit_code or question_order.
		sql = "CREATE TABLE IF NOT EXISTS yfs_sm_word_question " +
	              " (sm_word_question_no INTEGER PRIMARY KEY, " +	                  
	              " question_order INTEGER, " + 
	              " question TEXT, " + 
	              " meaning TEXT, " + 
	              " answer TEXT, " + 
	              " distractor_1 TEXT, " + 
	              " distractor_2 TEXT, " +
	              " distractor_3 TEXT, " + 
	              " distractor_4 TEXT, " + 
	              " product_no INTEGER, " + 
	              " study_unit_code TEXT, " + 
	              " last_update_dt TEXT) ";
		db.execSQL(sql);
		sql = "CREATE TABLE IF NOT EXISTS yfs_sm_sentence_question " +
	 	              " (sm_sentence_question_no INTEGER PRIMARY KEY, " +            
	 	              " question_order INTEGER, " +
	 	              " sentence TEXT, " +
	 	              " text_sentence TEXT, " +
	 	              " product_no INTEGER, " +
	 	              " study_unit_code TEXT," + 
	 	              " last_update_dt TEXT) ";	
		db.execSQL(sql);
		// past_start_dt is part of the key, so one unit can keep several history rows that differ
		// only by start time.
		sql = "CREATE TABLE IF NOT EXISTS sbm_study_past_history " +	
	               " (customer_no INTEGER, " +	               
	               " product_no INTEGER, " +
	               " study_unit_code TEXT, " + 	               
	               " past_start_dt TEXT, " + 
	               " past_end_dt TEXT, " +	      	               
	               " last_update_dt TEXT, " +		               
	               " UNIQUE(customer_no, product_no, study_unit_code, past_start_dt)) ";
		db.execSQL(sql);
		// table_name is a TEXT primary key, so one row is allowed per name.
		sql = "CREATE TABLE IF NOT EXISTS sbm_sync_tables " + 
	              " (table_name TEXT PRIMARY KEY, " +
	              " sync_kind INTEGER, " +
	              " maxdt_column TEXT, " +
	              " term INTEGER, " +
	              " key_column TEXT, " +
	              " description TEXT, " +              
	              " last_update_dt TEXT) ";
		db.execSQL(sql);
		// The key spans mcode, studyplanymd, itemcode, studyunitcode and restudycnt. One plan date
		// can list many units, but each unit and restudy count appears only once per member.
		sql = "CREATE TABLE IF NOT EXISTS tb_studyplan "
			+ " (mcode INTEGER, "
			+ " studyplanymd TEXT, "
			+ " itemcode INTEGER, "
			+ " studyunitcode TEXT, "
			+ " restudycnt INTEGER, "
			+ " endofbook INTEGER, "
			+ " teststate TEXT, "
			+ " studyconfirm TEXT, "
			+ " acode INTEGER, "
			+ " tcode INTEGER, "
			+ " telmanymd TEXT, "
			+ " studyexamyn INTEGER, "
			+ " procdate TEXT, "
			+ " st_code INTEGER, "
			+ " UNIQUE(mcode, studyplanymd, itemcode, studyunitcode, restudycnt)) ";
		db.execSQL(sql);
		// AUTOINCREMENT keeps download_id increasing and never reuses the id of a deleted row.
		// UNIQUE(study_unit_id, filename) stops the same file being queued twice for one unit.
		sql = "CREATE TABLE IF NOT EXISTS download_content "
			+ " (download_id INTEGER PRIMARY KEY ASC AUTOINCREMENT, "
			+ " study_unit_id INTEGER, "
			+ " filename TEXT, "
			+ " download_url TEXT, "
			+ " save_path TEXT, "
			+ " priority INTEGER, "
			+ " UNIQUE(study_unit_id, filename)) ";
		db.execSQL(sql);
		// This table has no key or unique rule, so repeated inserts for the same udid, ymd and
		// network_kind add separate rows.
		sql = "CREATE TABLE IF NOT EXISTS sbm_network_used " +
				" (udid TEXT, " +
				" ymd TEXT, " +
				" network_kind TEXT, " +
				" used INTEGER) ";
		db.execSQL(sql);
    }
    
	@Override
    public void onOpen(SQLiteDatabase db) {
		// Running the schema on every open creates any table missing from an older file, including
		// after an upgrade, because onUpgrade adds nothing. It runs before the base onOpen, on the
		// database that is already open.
		createTable(db);
		super.onOpen(db);
	}
}
