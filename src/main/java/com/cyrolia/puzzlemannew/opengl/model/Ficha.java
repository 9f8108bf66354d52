/*
 * Models one square puzzle piece whose drawing data lives in two arrays shared by all pieces: the
 * constructor writes the piece's 12 vertices (four triangles, one per side) into a slot chosen by
 * its grid cell, and each later move, rotation, snap or join rewrites only that slot. Touch
 * handling calls over to record the grab offset and then moure; a quarter turn is iniciarRotacio
 * followed by repeated rotar calls until it returns false. encaixa tests whether another piece
 * lies beside this one, encaixarPosicio snaps to the solved spot, and the opening animation moves
 * from the solved spot toward the current position. save writes the state as XML and compareTo
 * sorts pieces row by row.
 */
package com.cyrolia.puzzlemannew.opengl.model;

import android.util.Log;

import com.cyrolia.puzzlemannew.main.Constants;
import com.cyrolia.puzzlemannew.main.GameClass;
import com.cyrolia.puzzlemannew.opengl.utils.CGRect;
import com.cyrolia.puzzlemannew.opengl.utils.Costats;
import com.cyrolia.puzzlemannew.opengl.utils.Encaixador;

/**
 * Per float vertex the layout is x, y, depth, rotation in degrees, image U, image V, shape U,
 * shape V; per byte vertex it is corner offset x, corner offset y, join flag, zero.
 */
class Ficha implements Comparable<Ficha>
{		
	/**
	 * Current centre in world units, copied into slots 0 and 1 of every vertex of this piece.
	 */
	public float posicioX;	
	public float posicioY;	
	/**
	 * Degrees; rotar steps it by 10 and wraps at 360, while encaixa compares it and
	 * encaixarPosicio and resoldre test or reset it.
	 */
	public short rotacio;
			
		/**
		 * Grab point relative to the centre, stored by over and used by moure.
		 */
		private float offsetX = 0;	
		private float offsetY = 0;	
		
		/**
		 * Solved-board centre, fixed by the constructor from the grid cell.
		 */
		private float posicioFinalX;		
		private float posicioFinalY;
		/**
		 * Position shown during the opening animation; it starts equal to the solved centre.
		 */
		private float posicioAnimacioX;
		private float posicioAnimacioY;
		
		/**
		 * Grid column and row; with numeroFichesX they select this piece's slot in both shared
		 * arrays and set compareTo's order.
		 */
		short coordenadaX;	
		short coordenadaY;		
		public Costats costats;
		
		private int numeroFichesX;
		/**
		 * Pivot for rotar, set by iniciarRotacio.
		 */
		float centreRotacioX;
		float centreRotacioY;
		
		/**
		 * Scratch rectangle created once by the constructor and refilled on each dins call.
		 */
		private CGRect aux;
		
	    /**
	     * Arrays passed in by the caller; this piece writes 96 floats and 48 bytes at
	     * (coordenadaY*numeroFichesX + coordenadaX) times those counts, e.g. column 2, row 1 on a
	     * 4-wide board gives index 6, float offset 576 and byte offset 288.
	     */
	    private float[] allVertex;
	    private byte[] allByteVertex;    
	    
		/**
		 * Leaves costats, aux and both arrays null.
		 */
		public Ficha()
		{	
			
		}
		
		/**
		 * restart decides what the position and rotation slots receive: the solved centre with
		 * rotation 0, ready for the opening animation, or the passed position and rotation.
		 */
		public Ficha(final float _posicioX, final float _posicioY, final Costats _costats, 
				final int _coordenadaX, final int _coordenadaY, final float rot,final float[] allVertexFiches,
				final byte[] allByteVertexFiches,final int _numeroFichesX, final boolean restart)
		{
			
	
			// Margin added on every side of the piece's image cell when texture coordinates are
			// computed, in TAMANY_INTERIOR units (see xPetites).
			final float tamanyBorde = 17;
			
			coordenadaX = (short)_coordenadaX;
			coordenadaY = (short)_coordenadaY;						
			posicioX = _posicioX;
			posicioY = _posicioY;	
			numeroFichesX = _numeroFichesX;
			allVertex = allVertexFiches;
			allByteVertex = allByteVertexFiches;
			
			// In this branch the solved board is shifted right by dif, half the gap between the
			// board width scaled by W/(2H/3) and the board width; e.g. 4 columns on 720x960 gives
			// ratio 1.125, tamMax 4.5T and dif 0.25T.
			if(GameClass.getInstance().mainGame.proporcioIphoneOMenor)
			{
				final float ultimaFichaX = GameClass.getInstance().puzzle.numeroFichesX * Constants.TAMANY_INTERIOR;									
				final float tamMax = ultimaFichaX * ((float)(Constants.DEVICE_WIDTH) / (Constants.DEVICE_HEIGHT *2 / 3f));
				final float dif = (tamMax - ultimaFichaX) / 2;
				posicioFinalX = (coordenadaX + 0.5f) * Constants.TAMANY_INTERIOR + dif;		
				// Rows count downward from the top: row 0 gets the largest y, numeroFichesY*T -
				// 0.5T.
				posicioFinalY = (GameClass.getInstance().puzzle.numeroFichesY * Constants.TAMANY_INTERIOR) - (coordenadaY + 0.5f) * Constants.TAMANY_INTERIOR;
				posicioAnimacioX = (coordenadaX + 0.5f) * Constants.TAMANY_INTERIOR + dif;		
				posicioAnimacioY = (GameClass.getInstance().puzzle.numeroFichesY * Constants.TAMANY_INTERIOR) - (coordenadaY + 0.5f) * Constants.TAMANY_INTERIOR;
		        
			}
			else
			{				
				// Same scheme applied vertically: e.g. 6 rows on 640x1136 gives ratio 1136/960 ≈
				// 1.183, tamMax ≈ 7.1T and dif ≈ 0.55T added to every y.
				final float ultimaFichaY = GameClass.getInstance().puzzle.numeroFichesY * Constants.TAMANY_INTERIOR;									
				final float tamMax = ultimaFichaY * ((float)(Constants.DEVICE_HEIGHT) / (Constants.DEVICE_WIDTH * 3 /2f));
				final float dif = (tamMax - ultimaFichaY) / 2;
				posicioFinalX = (coordenadaX + 0.5f) * Constants.TAMANY_INTERIOR;		
				posicioFinalY = (GameClass.getInstance().puzzle.numeroFichesY * Constants.TAMANY_INTERIOR) + dif - (coordenadaY + 0.5f) * Constants.TAMANY_INTERIOR;
				posicioAnimacioX = (coordenadaX + 0.5f) * Constants.TAMANY_INTERIOR;		
				posicioAnimacioY = (GameClass.getInstance().puzzle.numeroFichesY * Constants.TAMANY_INTERIOR) + dif - (coordenadaY + 0.5f) * Constants.TAMANY_INTERIOR;
			}
			
			
			Log.d("DEBUG", "f(" + coordenadaX + "," + coordenadaY +") : (" + posicioFinalX + "," + posicioFinalY + ")");
									
			costats = _costats;
			// The cast truncates the float rotation, e.g. 89.9 becomes 89.
			rotacio = (short)rot;				
			
			// xGrans is one cell's width in image U and xPetites the 17-unit margin in the same
			// units, e.g. 4 columns gives 0.25 and 17*0.25/TAMANY_INTERIOR.
			float xGrans = 1.0f / GameClass.getInstance().puzzle.numeroFichesX;
			float xPetites = tamanyBorde * xGrans / Constants.TAMANY_INTERIOR;
			float yGrans = 1.0f / GameClass.getInstance().puzzle.numeroFichesY;			
			float yPetites = tamanyBorde * yGrans / Constants.TAMANY_INTERIOR;
									
			int tNg,tNX,tNY,tEg,tEX,tEY,tSg,tSX,tSY,tOg,tOX,tOY;
			
			// Each side code packs three fields: c%4 picks one of four triangle orientations,
			// (c/4)%2 a column and c/8 a row of a 2x2 grid in the shape texture; e.g. 13 gives
			// orientation 1, column 1, row 1.
			tNg = (((costats.nord))%4);
			tNX = (((costats.nord)/4)%2);
			tNY = ((costats.nord)/8);

			tEg = (((costats.est))%4);
			tEX = (((costats.est)/4)%2);
			tEY = ((costats.est)/8);
			
			tSg = (((costats.sud))%4);
			tSX = (((costats.sud)/4)%2);
			tSY = ((costats.sud)/8);
			
			tOg = (((costats.oest))%4);
			tOX = (((costats.oest)/4)%2);
			tOY = ((costats.oest)/8);			
				    	
			// Six values per side, three U,V pairs in the same vertex order as vertices1; every
			// value is halved so one grid cell spans 0.5, and the third pair is always the cell
			// centre.
			float[] shapeCoords = new float[24];
			
			// Orientations differ only in which two cell corners the first two vertices take; e.g.
			// code 13 (orientation 1) yields (1,1), (1,0.5) and (0.75,0.75).
			if(tNg == 0){
				shapeCoords[0] = (tNX + 1)/(float)2;//U
				shapeCoords[1] = (tNY )/(float)2;//V
				shapeCoords[2] = (tNX)/(float)2;//U
				shapeCoords[3] = (tNY )/(float)2;//V
				shapeCoords[4] = (tNX + 0.5f)/(float)2;//U
				shapeCoords[5] = (tNY + 0.5f)/(float)2;//V
			}else if(tNg == 1){
				shapeCoords[0] = (tNX + 1)/(float)2;//U
				shapeCoords[1] = (tNY + 1)/(float)2;//V
				shapeCoords[2] = (tNX + 1)/(float)2;//U
				shapeCoords[3] = (tNY )/(float)2;//V
				shapeCoords[4] = (tNX + 0.5f)/(float)2;//U
				shapeCoords[5] = (tNY + 0.5f)/(float)2;//V
			}else if(tNg == 2){
				shapeCoords[0] = (tNX)/(float)2;//U
				shapeCoords[1] = (tNY + 1)/(float)2;//V
				shapeCoords[2] = (tNX + 1)/(float)2;//U
				shapeCoords[3] = (tNY + 1)/(float)2;//V
				shapeCoords[4] = (tNX + 0.5f)/(float)2;//U
				shapeCoords[5] = (tNY + 0.5f)/(float)2;//V
			}else {
				shapeCoords[0] = (tNX)/(float)2;//U
				shapeCoords[1] = (tNY)/(float)2;//V
				shapeCoords[2] = (tNX)/(float)2;//U
				shapeCoords[3] = (tNY + 1)/(float)2;//V
				shapeCoords[4] = (tNX + 0.5f)/(float)2;//U
				shapeCoords[5] = (tNY + 0.5f)/(float)2;//V
			}
			
			if(tEg == 0){
				shapeCoords[6] = (tEX + 1)/(float)2;//U
				shapeCoords[7] = (tEY )/(float)2;//V
				shapeCoords[8] = (tEX)/(float)2;//U
				shapeCoords[9] = (tEY )/(float)2;//V
				shapeCoords[10] = (tEX + 0.5f)/(float)2;//U
				shapeCoords[11] = (tEY + 0.5f)/(float)2;//V				
			}else if(tEg == 1){
				shapeCoords[6] = (tEX + 1)/(float)2;//U
				shapeCoords[7] = (tEY + 1)/(float)2;//V
				shapeCoords[8] = (tEX + 1)/(float)2;//U
				shapeCoords[9] = (tEY )/(float)2;//V
				shapeCoords[10] = (tEX + 0.5f)/(float)2;//U
				shapeCoords[11] = (tEY + 0.5f)/(float)2;//V
			}else if(tEg == 2){
				shapeCoords[6] = (tEX)/(float)2;//U
				shapeCoords[7] = (tEY + 1)/(float)2;//V
				shapeCoords[8] = (tEX + 1)/(float)2;//U
				shapeCoords[9] = (tEY + 1)/(float)2;//V
				shapeCoords[10] = (tEX + 0.5f)/(float)2;//U
				shapeCoords[11] = (tEY + 0.5f)/(float)2;//V
			}else {
				shapeCoords[6] = (tEX)/(float)2;//U
				shapeCoords[7] = (tEY)/(float)2;//V
				shapeCoords[8] = (tEX)/(float)2;//U
				shapeCoords[9] = (tEY + 1)/(float)2;//V
				shapeCoords[10] = (tEX + 0.5f)/(float)2;//U
				shapeCoords[11] = (tEY + 0.5f)/(float)2;//V
			}
			
			if(tSg == 0){
				shapeCoords[12] = (tSX + 1)/(float)2;//U
				shapeCoords[13] = (tSY )/(float)2;//V
				shapeCoords[14] = (tSX)/(float)2;//U
				shapeCoords[15] = (tSY )/(float)2;//V
				shapeCoords[16] = (tSX + 0.5f)/(float)2;//U
				shapeCoords[17] = (tSY + 0.5f)/(float)2;//V
			}else if(tSg == 1){
				shapeCoords[12] = (tSX + 1)/(float)2;//U
				shapeCoords[13] = (tSY + 1)/(float)2;//V
				shapeCoords[14] = (tSX + 1)/(float)2;//U
				shapeCoords[15] = (tSY )/(float)2;//V
				shapeCoords[16] = (tSX + 0.5f)/(float)2;//U
				shapeCoords[17] = (tSY + 0.5f)/(float)2;//V
			}else if(tSg == 2){
				shapeCoords[12] = (tSX)/(float)2;//U
				shapeCoords[13] = (tSY + 1)/(float)2;//V
				shapeCoords[14] = (tSX + 1)/(float)2;//U
				shapeCoords[15] = (tSY + 1)/(float)2;//V
				shapeCoords[16] = (tSX + 0.5f)/(float)2;//U
				shapeCoords[17] = (tSY + 0.5f)/(float)2;//V
			}else {
				shapeCoords[12] = (tSX)/(float)2;//U
				shapeCoords[13] = (tSY)/(float)2;//V
				shapeCoords[14] = (tSX)/(float)2;//U
				shapeCoords[15] = (tSY + 1)/(float)2;//V
				shapeCoords[16] = (tSX + 0.5f)/(float)2;//U
				shapeCoords[17] = (tSY + 0.5f)/(float)2;//V
			}
			
			if(tOg == 0){
				shapeCoords[18] = (tOX + 1)/(float)2;//U
				shapeCoords[19] = (tOY )/(float)2;//V
				shapeCoords[20] = (tOX)/(float)2;//U
				shapeCoords[21] = (tOY )/(float)2;//V
				shapeCoords[22] = (tOX + 0.5f)/(float)2;//U
				shapeCoords[23] = (tOY + 0.5f)/(float)2;//V
			}else if(tOg == 1){
				shapeCoords[18] = (tOX + 1)/(float)2;//U
				shapeCoords[19] = (tOY + 1)/(float)2;//V
				shapeCoords[20] = (tOX + 1)/(float)2;//U
				shapeCoords[21] = (tOY )/(float)2;//V
				shapeCoords[22] = (tOX + 0.5f)/(float)2;//U
				shapeCoords[23] = (tOY + 0.5f)/(float)2;//V
			}else if(tOg == 2){
				shapeCoords[18] = (tOX)/(float)2;//U
				shapeCoords[19] = (tOY + 1)/(float)2;//V
				shapeCoords[20] = (tOX + 1)/(float)2;//U
				shapeCoords[21] = (tOY + 1)/(float)2;//V
				shapeCoords[22] = (tOX + 0.5f)/(float)2;//U
				shapeCoords[23] = (tOY + 0.5f)/(float)2;//V
			}else {
				shapeCoords[18] = (tOX)/(float)2;//U
				shapeCoords[19] = (tOY)/(float)2;//V
				shapeCoords[20] = (tOX)/(float)2;//U
				shapeCoords[21] = (tOY + 1)/(float)2;//V
				shapeCoords[22] = (tOX + 0.5f)/(float)2;//U
				shapeCoords[23] = (tOY + 0.5f)/(float)2;//V
			}
									
			aux = new CGRect();
			
			// One image U,V pair per vertex in the triangle order below: corners of the piece's
			// cell pushed outward by the margin, with V growing with the row, so y = +50 in
			// vertices1 maps to the smaller V of the cell.
			float texCoords[] = {
					((coordenadaX + 1) * xGrans + xPetites),		(coordenadaY * yGrans - yPetites),
					(coordenadaX * xGrans - xPetites),				(coordenadaY * yGrans - yPetites),
					((coordenadaX + 0.25f) * xGrans + xPetites),	((coordenadaY + 0.25f) * yGrans + yPetites),														                             
					
					((coordenadaX + 1) * xGrans + xPetites),		((coordenadaY + 1) * yGrans + yPetites),
					((coordenadaX + 1) *xGrans + xPetites),			(coordenadaY *yGrans - yPetites),
					((coordenadaX + 0.25f) * xGrans + xPetites),	((coordenadaY + 0.25f) * yGrans + yPetites),							                             						                                                         							
																					
					(coordenadaX * xGrans - xPetites),				((coordenadaY + 1 ) * yGrans + yPetites),																						                            							                              						
					((coordenadaX + 1) *xGrans + xPetites),			((coordenadaY + 1 ) * yGrans + yPetites),						
					((coordenadaX + 0.25f) * xGrans + xPetites),	((coordenadaY + 0.25f) * yGrans + yPetites),
													
					(coordenadaX * xGrans - xPetites),				(coordenadaY * yGrans - yPetites),						
					(coordenadaX * xGrans - xPetites),				((coordenadaY + 1) * yGrans + yPetites),			
					((coordenadaX + 0.25f) * xGrans + xPetites),	((coordenadaY + 0.25f) * yGrans + yPetites)																	
			};			
	
			// Four triangles (N, E, S, W), each two corners plus the centre
			short vertices1[] = {
					50,  50,					      		
					-50,  50,					      					
					0, 0,							
							
					50,  -50,					      					
					50, 50,					      		
					0,  0,								
	
					-50,  -50,					      		
					50, -50,					      					
					0, 0,					      		
									
					-50,  50,					      					
					-50, -50,							
					0, 0		
			};
					
	        // Writes all 12 float vertices; vertex f always takes texCoords[f*2] and
	        // shapeCoords[f*2], so the three arrays must keep the same triangle order.
	        for(int f=0; f<12; f++){
	        	
	        	if(restart)
	        	{
	        		allVertex[(coordenadaY*numeroFichesX)*12*8 + (coordenadaX)*12*8 + f*8 +  0] = posicioAnimacioX;        		
	        		allVertex[(coordenadaY*numeroFichesX)*12*8 + (coordenadaX)*12*8 + f*8 +  1] = posicioAnimacioY;	        		
	        		// Depth grows by 1e-6 per slot index, e.g. index 10 gets 0.00001, so each
	        		// piece starts at a distinct depth.
	        		allVertex[(coordenadaY*numeroFichesX)*12*8 + (coordenadaX)*12*8 + f*8 +  2] = (coordenadaY*numeroFichesX+coordenadaX)* 0.000001f;	        		
	        		allVertex[(coordenadaY*numeroFichesX)*12*8 + (coordenadaX)*12*8 + f*8 +  3] = 0;
	        	}
	        	else
	        	{
	        		allVertex[(coordenadaY*numeroFichesX)*12*8 + (coordenadaX)*12*8 + f*8 +  0] = posicioX;        		
	        		allVertex[(coordenadaY*numeroFichesX)*12*8 + (coordenadaX)*12*8 + f*8 +  1] = posicioY;	        		
	        		allVertex[(coordenadaY*numeroFichesX)*12*8 + (coordenadaX)*12*8 + f*8 +  2] = (coordenadaY*numeroFichesX+coordenadaX)* 0.000001f;	        		
	        		allVertex[(coordenadaY*numeroFichesX)*12*8 + (coordenadaX)*12*8 + f*8 +  3] = rotacio;
	        	}
	        
	        	allVertex[(coordenadaY*numeroFichesX)*12*8 + (coordenadaX)*12*8 + f*8 +  4] = texCoords[f*2];        		
	        	allVertex[(coordenadaY*numeroFichesX)*12*8 + (coordenadaX)*12*8 + f*8 +  5] = texCoords[f*2+1];	        		
	        	allVertex[(coordenadaY*numeroFichesX)*12*8 + (coordenadaX)*12*8 + f*8 +  6] = shapeCoords[f*2];        		
	        	allVertex[(coordenadaY*numeroFichesX)*12*8 + (coordenadaX)*12*8 + f*8 +  7] = shapeCoords[f*2+1];
	        				        	
	        }
	        
	        // Byte copy of the local corner offsets; the join flag in slot 2 starts at 0 and is
	        // toggled later by encaixar and removeJoin.
	        for( int f=0; f<12; f++){
	        
	        	allByteVertex[(coordenadaY*numeroFichesX)*12*4 + (coordenadaX)*12*4 + f*4 +  0] = (byte)vertices1[f*2];
	        	allByteVertex[(coordenadaY*numeroFichesX)*12*4 + (coordenadaX)*12*4 + f*4 +  1] = (byte)vertices1[f*2+1];
	        	allByteVertex[(coordenadaY*numeroFichesX)*12*4 + (coordenadaX)*12*4 + f*4 +  2] = 0;
	        	allByteVertex[(coordenadaY*numeroFichesX)*12*4 + (coordenadaX)*12*4 + f*4 +  3] = 0;
		         
		    }
	        
			
		}
		
		/**
		 * Records the offset to the touch even on a miss, then hit-tests a square of half-width
		 * 41.25 around the centre with exclusive borders.
		 */
		public boolean over(final float posX, final float posY)
		{						
			offsetX = posX - posicioX;
			offsetY = posY - posicioY;
			
			if( posX > posicioX - 41.25f && posX < posicioX + 41.25f &&
				posY > posicioY - 41.25f && posY < posicioY + 41.25f){
				
				return true;
								
			}
		
			return false;
		}
		
		/**
		 * Keeps the point grabbed in over under the finger; without a prior over call the last
		 * stored offset, initially zero, is used.
		 */
		public void moure(final float posX, final float posY)
		{
			posicioX = posX - offsetX;
			posicioY = posY - offsetY;
			
			for(int i = 0; i < 12; i++)
			{
				allVertex[(coordenadaY*numeroFichesX)*12*8 + (coordenadaX)*12*8 + i*8 + 0] = posicioX;
				allVertex[(coordenadaY*numeroFichesX)*12*8 + (coordenadaX)*12*8 + i*8 + 1] = posicioY;
			}
		}
				
		public void iniciarRotacio(final float centreX, final float centreY)
		{
			centreRotacioX = centreX;
			centreRotacioY = centreY;
						
		}
		
		/**
		 * One 10-degree step: raises rotacio, then moves the centre 10 degrees the other way
		 * around the pivot; returns true while the quarter turn is unfinished, e.g. from 80 the
		 * step reaches 90 and returns false, so nine calls finish a turn started at a multiple of
		 * 90.
		 */
		public boolean rotar()
		{							
			rotacio += 10;			
			rotacio %= 360;
			
			for(int i=0; i<12; i++)
			{
				allVertex[(coordenadaY*numeroFichesX)*12*8 + (coordenadaX)*12*8 + i*8 + 3] = rotacio;
			}
			
			// A piece centred on the pivot only turns in place, so no position change follows.
			final float vecX = posicioX - centreRotacioX;
			final float vecY = posicioY - centreRotacioY;
			
			// passa per el mateix punt
			if(vecX == 0 && vecY == 0 && rotacio%90 == 0) {
				return false;
			}						
				
			float radi = (float)Math.sqrt((vecX * vecX) + (vecY * vecY));
			
			if(radi == 0) {
				return (rotacio % 90 != 0);
			}
			
			final float v1x = 1;
			final float v1y = 0;
			final float v2x = vecX / radi;
			final float v2y = vecY / radi;
			
			final float escalar = (v1x * v2x) + (v1y * v2y);			
			// acos gives 0 to 180 degrees from the +x axis; a negative asin of the y component
			// means the centre is below the pivot, so the angle is mirrored, e.g. vector (0,-1)
			// gives acos 90, asin -90 and angle 270.
			float angle = (float)((Math.acos(escalar) * 180) / Math.PI);
			final float angleSin = (float)((Math.asin(v2y) * 180) / Math.PI);
									
			if(angleSin < 0) {
				angle = 360 - angle;
			}
			
			// Angles that drop below zero are kept as they are, since cos and sin accept them.
			angle = angle - 10;
			
			if(angle>360)
			{
				angle = angle - 360;
			}
					
			// 2*angle*PI/360 converts degrees to radians, and radi is unchanged, so the centre
			// stays at the same distance from the pivot.
			posicioX = (float)(centreRotacioX + (radi * Math.cos(2 * angle * Math.PI / 360)));
			posicioY = (float)(centreRotacioY + (radi * Math.sin(2 * angle * Math.PI / 360)));
			
			for(int i = 0; i < 12; i++)
			{
				allVertex[(coordenadaY*numeroFichesX)*12*8 + (coordenadaX)*12*8 + i*8 + 0] = posicioX;
				allVertex[(coordenadaY*numeroFichesX)*12*8 + (coordenadaX)*12*8 + i*8 + 1] = posicioY;
			}		
			
			return (rotacio % 90 != 0);
		}
		
		/**
		 * Widens the largest visible area by one TAMANY_INTERIOR on each side and passes the
		 * piece's TAMANY_FICHA square, centred on its position, to containsRect.
		 */
		public boolean dins()
		{
			aux.originX = GameClass.getInstance().mainGame.getAreaVisibleMax().originX;
			aux.originY = GameClass.getInstance().mainGame.getAreaVisibleMax().originY;
			aux.sizeX = GameClass.getInstance().mainGame.getAreaVisibleMax().sizeX;
			aux.sizeY = GameClass.getInstance().mainGame.getAreaVisibleMax().sizeY;
			
			aux.originX -= Constants.TAMANY_INTERIOR;
			aux.originY -= Constants.TAMANY_INTERIOR;
			aux.sizeX += 2 * Constants.TAMANY_INTERIOR;
			aux.sizeY += 2 * Constants.TAMANY_INTERIOR;
			
			return aux.containsRect(posicioX - Constants.TAMANY_FICHA / 2, posicioY - Constants.TAMANY_FICHA / 2, Constants.TAMANY_FICHA, Constants.TAMANY_FICHA);
		}
	
		/**
		 * The bounds come from the caller, not from this piece; if the span lies wholly left of
		 * the visible area the piece moves right by the gap, e.g. maxX -30 with originX 0 adds 30,
		 * and right, below and above work the same way, while a span overlapping the area leaves
		 * the position unchanged.
		 */
		public void moureDinsEscenari(final float minX, final float maxX, final float minY, final float maxY)
		{
			final CGRect esc = GameClass.getInstance().mainGame.getAreaVisibleMax();
						 
			if(maxX < esc.originX ) {
				posicioX += Math.abs(maxX - esc.originX);				
			}					
			else if(minX > esc.originX + esc.sizeX ) {
				posicioX -= Math.abs(minX - (esc.originX + esc.sizeX));				
			}					
						
			if(maxY < esc.originY ) {
				posicioY += Math.abs(maxY - esc.originY);				
			}						
			else if(minY > esc.originY + esc.sizeY) {
				posicioY -= Math.abs(minY - (esc.originY + esc.sizeY));	
			}
			
			for(int i = 0; i < 12; i++)
			{
				allVertex[(coordenadaY*numeroFichesX)*12*8 + (coordenadaX)*12*8 + i*8 + 0] = posicioX;
				allVertex[(coordenadaY*numeroFichesX)*12*8 + (coordenadaX)*12*8 + i*8 + 1] = posicioY; 
			}
		}
		
		/**
		 * Acts only while time minus DURACIO_MOSTRA lies strictly between 0 and DURACIO_ANIMACIO,
		 * moving from the solved centre toward posicioX/Y and scaling the rotation by the same
		 * ease; posicioX, posicioY and rotacio themselves never change.
		 */
		public void moureAnimacioInicial()
		{
			final float tempsJoc = GameClass.getInstance().mainGame.time - Constants.DURACIO_MOSTRA;
			
			if(tempsJoc > 0 && tempsJoc < Constants.DURACIO_ANIMACIO) {				
				
				// ease = (1 - sin(π/2 + tπ)) / 2 goes 0 → 0.5 → 1 at t = 0, 0.5 and 1, easing in
				// and out.
				float angle = (float)(Math.PI / 2 + ((tempsJoc / Constants.DURACIO_ANIMACIO) * Math.PI));
				// E.g. a quarter of the way in the angle is 3π/4, sin ≈ 0.707 and ease ≈ 0.146.
				float sinus = (float)Math.sin(angle);
				float ease = (1 - sinus) / 2;				
				
				posicioAnimacioX = posicioFinalX + ((posicioX - posicioFinalX) * ease);		
				posicioAnimacioY = posicioFinalY + ((posicioY - posicioFinalY) * ease);	
		        short rotacioAnimacio = (short)(rotacio * ease);
				for(int i = 0; i < 12; i++)
				{
					allVertex[(coordenadaY*numeroFichesX)*12*8 + (coordenadaX)*12*8 + i*8 + 0] = posicioAnimacioX;
					allVertex[(coordenadaY*numeroFichesX)*12*8 + (coordenadaX)*12*8 + i*8 + 1] = posicioAnimacioY; 
					allVertex[(coordenadaY*numeroFichesX)*12*8 + (coordenadaX)*12*8 + i*8 + 3] = rotacioAnimacio;
				}																
			}
		}
		
		/**
		 * The time window is open at 4000 ms, so the last frame can stop short of ease = 1. This
		 * writes the exact rotation.
		 */
		public void finishAnimacioInicial()
		{
			// Only the rotation slot is written; the position slots keep the values from the last
			// animation frame.
			for(int i = 0; i < 12; i++)
			{								
				allVertex[(coordenadaY*numeroFichesX)*12*8 + (coordenadaX)*12*8 + i*8 + 3] = rotacio;
			}
		}
		
		/**
		 * Reports in e whether ficha lies where the grid says it should beside this piece: e is
		 * reset first, both rotations must match, and for each of the four grid relations the
		 * expected neighbour centre is this centre plus one TAMANY_INTERIOR along a
		 * Constants.vecRotacio entry chosen from rotacio/90.
		 */
		public void encaixa(final Ficha ficha, final Encaixador e)
		{
			e.encaixa = false;
			e.offsetX = 0;
			e.offsetY = 0;
				
				if(ficha.rotacio == this.rotacio) {
					
					
					//fA 
					if(coordenadaX == ficha.coordenadaX + 1 && coordenadaY == ficha.coordenadaY) {
						// rotacio/90 truncates; e.g. rotacio 180 picks entry 2 here, 3 for fB, 0
						// for fC and 1 for fD.
						int vRot = rotacio / 90;						
						float posX = posicioX + (Constants.vecRotacioX[vRot] * Constants.TAMANY_INTERIOR);
						float posY = posicioY + (Constants.vecRotacioY[vRot] * Constants.TAMANY_INTERIOR);
						// Within 25 units, e receives the vector from the expected spot to ficha,
						// and the first matching relation ends the search.
						float desplX = ficha.posicioX - posX;
						float desplY = ficha.posicioY - posY;
						if(Math.sqrt(desplX * desplX + desplY * desplY) < 25.0) {
							e.offsetX = desplX;
							e.offsetY = desplY;
							e.encaixa = true;
							return;
						}
					}
					
					//fB
					if(coordenadaX == ficha.coordenadaX && coordenadaY == ficha.coordenadaY + 1) {
						int vRot = ((rotacio / 90) + 1) % 4;						
						float posX = posicioX + (Constants.vecRotacioX[vRot] * Constants.TAMANY_INTERIOR);
						float posY = posicioY + (Constants.vecRotacioY[vRot] * Constants.TAMANY_INTERIOR);
						float desplX = ficha.posicioX - posX;
						float desplY = ficha.posicioY - posY;
						if(Math.sqrt(desplX * desplX + desplY * desplY) < 25.0) {
							e.offsetX = desplX;
							e.offsetY = desplY;
							e.encaixa = true;
							return;
						}
					}							
						
					//fC
					if(coordenadaX == ficha.coordenadaX - 1 && coordenadaY == ficha.coordenadaY) {
						int vRot = ((rotacio / 90) + 2) % 4;						
						float posX = posicioX + (Constants.vecRotacioX[vRot] * Constants.TAMANY_INTERIOR);
						float posY = posicioY + (Constants.vecRotacioY[vRot] * Constants.TAMANY_INTERIOR);
						float desplX = ficha.posicioX - posX;
						float desplY = ficha.posicioY - posY;
						if(Math.sqrt(desplX * desplX + desplY * desplY) < 25.0) {
							e.offsetX = desplX;
							e.offsetY = desplY;
							e.encaixa = true;
							return;
						}
					}
					
					//fD
					if(coordenadaX == ficha.coordenadaX && coordenadaY == ficha.coordenadaY - 1) {
						int vRot = ((rotacio / 90) + 3) % 4;						
						float posX = posicioX + (Constants.vecRotacioX[vRot] * Constants.TAMANY_INTERIOR);
						float posY = posicioY + (Constants.vecRotacioY[vRot] * Constants.TAMANY_INTERIOR);
						float desplX = ficha.posicioX - posX;
						float desplY = ficha.posicioY - posY;
						if(Math.sqrt(desplX * desplX + desplY * desplY) < 25.0) {
							e.offsetX = desplX;
							e.offsetY = desplY;
							e.encaixa = true;
						}
					}																
				}
		}
		
		/**
		 * Commits the current position to all 12 vertices and sets the byte join flag on each,
		 * which removeJoin clears.
		 */
		public void encaixar()
		{
			for(int i = 0; i < 12; i++)
			{					
				allVertex[(coordenadaY*numeroFichesX)*12*8 + (coordenadaX)*12*8 + i*8 + 0] = posicioX;
				allVertex[(coordenadaY*numeroFichesX)*12*8 + (coordenadaX)*12*8 + i*8 + 1] = posicioY;					
				allByteVertex[(coordenadaY*numeroFichesX)*12*4 + (coordenadaX)*12*4 + i*4 + 2] = 1;											
			}
		}
		
		/**
		 * Snaps to the solved centre only when unrotated and within 25 units; otherwise nothing
		 * changes.
		 */
		public void encaixarPosicio()
		{
				float difX = posicioFinalX - posicioX;
				float difY = posicioFinalY - posicioY;
				if(Math.sqrt(difX * difX + difY * difY) < 25.0 && rotacio == 0) {										
					posicioX = posicioFinalX;
					posicioY = posicioFinalY;
					for(int i = 0; i < 12; i++)
					{					
						allVertex[(coordenadaY*numeroFichesX)*12*8 + (coordenadaX)*12*8 + i*8 + 0] = posicioX;
						allVertex[(coordenadaY*numeroFichesX)*12*8 + (coordenadaX)*12*8 + i*8 + 1] = posicioY;	
					}
				}		
		}
	
		/**
		 * Sets the depth slot of all 12 vertices and returns z unchanged.
		 */
		public float updateZIndexWithZ(float z)
		{			
			for (int i = 0; i < 12; i++)
			{
				allVertex[(coordenadaY*numeroFichesX)*12*8 + (coordenadaX)*12*8 + i*8 + 2] = z;
			}		
			return z;
		}
		
		public void removeJoin()
		{
			for (int i = 0; i < 12; i++)
			{					
				allByteVertex[(coordenadaY*numeroFichesX)*12*4 + (coordenadaX)*12*4 + i*4 + 2] = 0;
			}
		}
		
		//XML
		public void save(final StringBuffer str)
		{
			// Appends one ficha element holding the four side codes, grid cell, rotation and
			// position; every value is a number, so no text needs escaping.
			str.append("\t\t<ficha>\n");
			str.append("\t\t\t<costats>").append(costats.nord).append(" ").append(costats.est).append(" ").append(costats.sud).append(" ").append(costats.oest).append("</costats>\n");
			str.append("\t\t\t<coordenades>").append(coordenadaX).append(" ").append(coordenadaY).append("</coordenades>\n");
			str.append("\t\t\t<rotacio>").append(rotacio).append("</rotacio>\n");
			str.append("\t\t\t<posicio>").append(posicioX).append(" ").append(posicioY).append("</posicio>\n");
			str.append("\t\t</ficha>\n");			
		}

		/**
		 * Row-major order, lower row first and then lower column; equal coordinates fall through
		 * to 1, so the method never returns 0.
		 */
		@Override
		public int compareTo(final Ficha another) {
			
			int result = -1;
			
			if(coordenadaY < another.coordenadaY)
			{
				 result = -1;
			}				
			else if(coordenadaY > another.coordenadaY)
			{
				result = 1;
			}				
			else if(coordenadaX < another.coordenadaX)
			{
				result = -1;
			}				
			else 
			{
				result = 1;
			}
			
			return result;
		}

		/**
		 * Puts the piece in its solved state: solved centre and rotation 0 in both the fields and
		 * the vertex slots.
		 */
		public void resoldre()
		{
			posicioX = posicioFinalX;
			posicioY = posicioFinalY;
			rotacio = 0;
			
			for(int i = 0; i < 12; i++)
			{
				allVertex[(coordenadaY*numeroFichesX)*12*8 + (coordenadaX)*12*8 + i*8 + 0] = posicioX;
				allVertex[(coordenadaY*numeroFichesX)*12*8 + (coordenadaX)*12*8 + i*8 + 1] = posicioY;					
				allVertex[(coordenadaY*numeroFichesX)*12*8 + (coordenadaX)*12*8 + i*8 + 3] = 0;									
			}					
		}
}
