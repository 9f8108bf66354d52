/*
 * Keeps the puzzle collections, the selected collection and puzzle, and each puzzle's progress
 * statistics. loadAll parses the collections, applies saved statistics from the private file
 * statistics.txt to the matching puzzle headers, and selects the first collection; saveAll writes
 * those statistics back. Each line of the file holds one puzzle as five comma-separated values:
 * id, current completion, current time, best time and best completion.
 */
package com.cyrolia.puzzlemannew.main;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.cyrolia.puzzlemannew.model.Collection;
import com.cyrolia.puzzlemannew.model.Collections;
import com.cyrolia.puzzlemannew.model.PuzzleHdr;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class LlistaPuzzles {

	public PuzzleHdr selectedPuzzle;
	/**
	 * Null until loadAll runs; every lookup and selection method goes through it.
	 */
	private Collections collections;

	public boolean restart;
	public int selectedDificulty;

	private PuzzleHdr getHdrById(String idpuzzle){
		return collections.getHdrById(idpuzzle);
	}
	private Collection getCollectionByIdCollection(String idCollection){
		return collections.getCollectionByIdCollection(idCollection);
	}
	// Guarda les estadistiques de tots els jigsaws
	private void saveStatistics(Context context) {
		FileOutputStream fosRetorn = null;
		StringBuffer toFile = null;
		try {
			// MODE_PRIVATE truncates the file, so each save replaces all earlier statistics rather
			// than appending to them.
			fosRetorn = context.openFileOutput("statistics.txt", Context.MODE_PRIVATE);
			toFile = new StringBuffer();

			for (int i=0; i<collections.getAllCollections().size(); i++){
				Collection myCollection = collections.getAllCollections().get(i);
				ArrayList<PuzzleHdr> myJigsaws = myCollection.puzzles;
				for (int j=0; j<myJigsaws.size(); j++){
					// Puzzles for which isDefaultValues returns true get no line, so on the next
					// load they keep the values they were parsed with.
					if (!myJigsaws.get(j).isDefaultValues()){
						toFile.append(myJigsaws.get(j).idPuzzle).append(",");
						toFile.append(myJigsaws.get(j).completatActual).append(",");
						toFile.append(myJigsaws.get(j).tempsActual).append(",");
						toFile.append(myJigsaws.get(j).millorTemps).append(",");
						// Lines end in CRLF, which readLine accepts on load. An id containing a
						// comma would split into more than five fields, and that line would be
						// ignored on load.
						toFile.append(myJigsaws.get(j).millorCompletat).append("\r\n");
					}
				}
			}
			fosRetorn.write(toFile.toString().getBytes());
		} catch (Exception e) {
			Crashlytics.logException(e);
		} finally{
			if (fosRetorn != null) {
				try {
					fosRetorn.close();
				} catch (Exception e) {
					Crashlytics.logException(e);
				}
			}
			if (toFile != null) toFile.delete(0, toFile.length());
		}
	}

	// Carrega les estadistiques de tots els jigsaws
	private void loadStatistics(Context context) {
		InputStream fIn = null;
		BufferedReader myReader = null;
		try {
			// A missing file, as on first run, raises FileNotFoundException, which is caught below
			// and leaves every puzzle at its parsed values.
			fIn = context.openFileInput("statistics.txt");
			InputStreamReader isr = new InputStreamReader(fIn);
			myReader = new BufferedReader(isr);
			String strLine;
			while ((strLine = myReader.readLine()) != null)   {
				if (!"".equals(strLine)){
					String[] arrayDades = strLine.split(",");
					// Lines without exactly five fields are skipped. A field that fails parseInt
					// throws and ends the whole read, but lines applied before it stay applied.
					if (arrayDades.length == 5){
						PuzzleHdr jigsaw = getHdrById(arrayDades[0]);
						jigsaw.completatActual = Integer.parseInt(arrayDades[1]);
						jigsaw.tempsActual = Integer.parseInt(arrayDades[2]);
						jigsaw.millorTemps = Integer.parseInt(arrayDades[3]);
						jigsaw.millorCompletat = Integer.parseInt(arrayDades[4]);
					}
				}
			}
		} catch (FileNotFoundException ex){
			// No statistics saved yet
		} catch (Exception ex){
			Crashlytics.logException(ex);
		} finally {
			if (fIn != null) {
				try {
					fIn.close();
				} catch (Exception e) {
					Crashlytics.logException(e);
				}
				if (myReader != null) {
					try {
						myReader.close();
					} catch (Exception e) {
						Crashlytics.logException(e);
					}
				}
			}
		}
	}
	private void setSelectedCollection(Collection _collection) {
		collections.selectedCollection = _collection;
	}
	public void setSelectedCollectionById(String idCollection) {
		collections.selectedCollection = getCollectionByIdCollection(idCollection);
	}
	public Collection getSelectedCollection() {
		return collections.selectedCollection;
	}
	public void saveAll(Context context){
		saveStatistics(context);
	}
	/**
	 * Resets selectedPuzzle and rebuilds the collections from scratch. Statistics are applied
	 * after parsing because they are written into the parsed headers.
	 */
	public void loadAll(Context context){
		selectedPuzzle = null;
		collections = new Collections();
		collections.parse(context);
		loadStatistics(context);
		// Selects the first collection as the default, so an empty collection list throws here.
		setSelectedCollection(collections.getAllCollections().get(0));
	}

	@Override
	public String toString() {
		String toValue;

		toValue = "\n\n resum de LListaPuzzles\n";
		toValue += "selectedDificulty: "+selectedDificulty+"\n";
		if (selectedPuzzle!= null) toValue += "selectedPuzzle: "+selectedPuzzle.name+"\n";
		else toValue += "selectedPuzzle: null\n";

		if (collections != null) toValue += "collections: "+collections.toString()+"\n";
		else toValue += "collections: null\n";

		toValue += "\n\n";
		return toValue;
	}
}
