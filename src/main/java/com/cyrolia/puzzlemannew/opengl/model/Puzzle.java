/*
 * Holds the state of one jigsaw game: a list of piece groups, plus two parallel vertex arrays that
 * every Ficha writes into and that are copied to direct buffers for OpenGL ES 2.0. startPuzzle
 * must run first; it sizes the grid from the selected difficulty and then either loads a saved XML
 * layout or generates a shuffled board. Touch and double-tap handlers pick the topmost group, move
 * it to the end of the list, and drag or rotate it. They then try to join it with another group,
 * and the game finishes when one group is left. draw re-uploads the buffers only when a dirty flag
 * has been set, and save writes the groups back to XML with a completion percentage.
 */
package com.cyrolia.puzzlemannew.opengl.model;

import android.content.Context;
import android.opengl.GLES20;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LevelStartEvent;
import com.cyrolia.puzzlemannew.main.Constants;
import com.cyrolia.puzzlemannew.main.GameClass;
import com.cyrolia.puzzlemannew.model.PuzzleHdr;
import com.cyrolia.puzzlemannew.opengl.structs.ShaderFichesParams;
import com.cyrolia.puzzlemannew.opengl.utils.CGRect;
import com.cyrolia.puzzlemannew.opengl.utils.Costats;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class Puzzle {

	/**
	 * Ordered back to front; the last element is the topmost group and the one that drag, rotate
	 * and join logic acts on.
	 */
	private Vector<GrupFiches> grupsFiches;
	private boolean moventse;
	private boolean rotant;
	/**
	 * Frames left in the join highlight; draw counts it down and clears join marks when it reaches
	 * zero.
	 */
	private float   tempsJoining;
	
	/**
	 * Backing arrays shared by reference with every Ficha, which writes its own vertices into
	 * them; the flags below mark when they must be copied to the direct buffers again.
	 */
	private float[] allFloatVertexFiches;
	private byte[] allByteVertexFiches;
	private boolean floatBufferUpadted = false;
	private boolean byteBufferUpadted = false;
	private FloatBuffer floatVertexBuffer = null;
	private ByteBuffer byteVertexBuffer = null;

	public PuzzleHdr actualpuzzleHdr;
	public int numeroFichesX=0;
	public int numeroFichesY=0;
	
	public void startPuzzle(Context context) {
		PuzzleHdr myPuzzleHdr = GameClass.getInstance().llistaPuzzles.selectedPuzzle;
		actualpuzzleHdr = myPuzzleHdr;

		//ja no juguem... :D
		moventse=false;
		rotant=false;
		
		//Init the Vector of chunks
		if(grupsFiches!=null)
			grupsFiches.removeAllElements();
		else
			grupsFiches = new Vector<GrupFiches>();
		
		// Grid is always 2:3; for example difficulty 0 gives 4 by 6 = 24 pieces and difficulty 1
		// gives 6 by 9 = 54.
		numeroFichesX=2*((GameClass.getInstance().llistaPuzzles.selectedDificulty+2));
		numeroFichesY=3*((GameClass.getInstance().llistaPuzzles.selectedDificulty+2));

		//We set the Vertex Buffer
		ByteBuffer buffer = ByteBuffer.allocateDirect( 
				(numeroFichesX*numeroFichesY)*(3+1+2+2)*(4*3)*4);
		buffer.order(ByteOrder.nativeOrder());
		floatVertexBuffer = buffer.asFloatBuffer();
		
		// Per vertex 4 bytes: two signed position bytes and a join flag at offset 2, matching the
		// stride of 4 used in draw.
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect((numeroFichesX*numeroFichesY)*(4*3)*4);
		byteBuffer.order(ByteOrder.nativeOrder());
		byteVertexBuffer = byteBuffer;

		allFloatVertexFiches = new float[(numeroFichesX*numeroFichesY)*(4*3)*(3+1+2+2)];
		allByteVertexFiches = new byte[(numeroFichesX*numeroFichesY)*(4*3)*(1+1+1+1)];

		//now the chunks:
		File file = new File(context.getFilesDir()+"/jigsaws/"+myPuzzleHdr.idPuzzle+".xml");
		// Reset before either branch so that only a loaded save with a single group marks the
		// puzzle as solved.
		GameClass.getInstance().mainGame.puzzleResolt = false;

		// A restart request ignores an existing save and builds a new shuffled board.
		if(file.exists() && !GameClass.getInstance().llistaPuzzles.restart){ //Si el save existeix...
			load(myPuzzleHdr.idPuzzle+".xml", context); //carreguem el save

			if(grupsFiches.size()==1){
				GameClass.getInstance().mainGame.puzzleResolt = true;
			}
		}else{ //si no, creem el puzzle de 0:
			
			Answers.getInstance().logLevelStart(new LevelStartEvent()
		            .putLevelName(myPuzzleHdr.idPuzzle+" - "+GameClass.getInstance().llistaPuzzles.selectedDificulty
		        ));
			
			//ho passem a sistema de coords
			float tamanyYReal;
			float tamanyXReal;
			// With proporcioIphoneOMenor the board height comes from the piece count and the width
			// follows the device aspect ratio; otherwise width is fixed and height follows.
			if(GameClass.getInstance().mainGame.proporcioIphoneOMenor){
				tamanyYReal = numeroFichesY*Constants.TAMANY_INTERIOR;
				tamanyXReal = tamanyYReal/Constants.DEVICE_HEIGHT*Constants.DEVICE_WIDTH;
				
			}else{
				tamanyXReal = numeroFichesX*Constants.TAMANY_INTERIOR;
				tamanyYReal = tamanyXReal/Constants.DEVICE_WIDTH*Constants.DEVICE_HEIGHT;
			}
			
			// Widens the board by SIZE_MULT_1 around its centre; if it were 2 with a width of 100,
			// originX would be -50 and sizeX 200.
			CGRect areaVisibleMax = new CGRect(-tamanyXReal*((Constants.SIZE_MULT_1-1)/2),-tamanyYReal*((Constants.SIZE_MULT_1-1)/2),Constants.SIZE_MULT_1*tamanyXReal,Constants.SIZE_MULT_1*tamanyYReal);
			CGRect areaReal = new CGRect(0,0,tamanyXReal,tamanyYReal);
		    for (int i=0;i<numeroFichesY;i++){
		    	for (int j=0;j<numeroFichesX;j++){
		    		//GrupFiches of one Chunk:
		    		GrupFiches grup = new GrupFiches();

			 		//costats
			 		Costats c = new Costats(0,0,0,0);
			 		 if(j>0){
			 			 //Match the West side with the East side of the previous piece
			 			 Ficha fichaOest = grupsFiches.elementAt((j-1)+(i*numeroFichesX)).fiches.elementAt(0);
			 			 // Side codes are paired so that neighbours interlock: each odd code maps
			 			 // to the next even one and each even code to the previous odd one, for
			 			 // example 3 becomes 4 and 4 becomes 3.
			 			 if(fichaOest.costats.est == 1){c.oest = 2;}else if(fichaOest.costats.est == 2){c.oest = 1;}
			 			 else if(fichaOest.costats.est == 3){c.oest = 4;}else if(fichaOest.costats.est == 4){c.oest = 3;}
			 			 else if(fichaOest.costats.est == 5){c.oest = 6;}else if(fichaOest.costats.est == 6){c.oest = 5;}
			 			 else if(fichaOest.costats.est == 7){c.oest = 8;}else if(fichaOest.costats.est == 8){c.oest = 7;}
			 			 else if(fichaOest.costats.est == 9){c.oest = 10;}else if(fichaOest.costats.est == 10){c.oest = 9;}
			 			 else if(fichaOest.costats.est == 11){c.oest = 12;}else if(fichaOest.costats.est == 12){c.oest = 11;}
			 			 else if(fichaOest.costats.est == 13){c.oest = 14;}else if(fichaOest.costats.est == 14){c.oest = 13;}
			 		 }
			 		 // The piece above is at j+(i-1)*numeroFichesX; the first row and the first
			 		 // column keep 0 on their outer sides.
			 		 if(i>0){
			 			 //Match the North side with the South side of the piece above
			 			 Ficha fichaNord = grupsFiches.elementAt(j+((i-1)*(numeroFichesX))).fiches.elementAt(0);
			 			 if(fichaNord.costats.sud == 1){c.nord = 2;}else if(fichaNord.costats.sud == 2){c.nord = 1;}
			 			 else if(fichaNord.costats.sud == 3){c.nord = 4;}else if(fichaNord.costats.sud == 4){c.nord = 3;}
			 			 else if(fichaNord.costats.sud == 5){c.nord = 6;}else if(fichaNord.costats.sud == 6){c.nord = 5;}
			 			 else if(fichaNord.costats.sud == 7){c.nord = 8;}else if(fichaNord.costats.sud == 8){c.nord = 7;}
			 			 else if(fichaNord.costats.sud == 9){c.nord = 10;}else if(fichaNord.costats.sud == 10){c.nord = 9;}
			 			 else if(fichaNord.costats.sud == 11){c.nord = 12;}else if(fichaNord.costats.sud == 12){c.nord = 11;}
			 			 else if(fichaNord.costats.sud == 13){c.nord = 14;}else if(fichaNord.costats.sud == 14){c.nord = 13;}
			 		 }
			 		 if(j<(numeroFichesX-1)){ //We create en East border, random value.
			 			 // Yields a code from 1 to 14; the last column and the last row keep 0 on
			 			 // their east and south sides.
			 			 c.est = (short)((int)(((Math.random()*1000))%14)+1);
			 		 }
			 		 if(i<(numeroFichesY-1)){ //we create a South border, random value
			 			 c.sud = (short)((int)(((Math.random()*1000))%14)+1);
			 		 }
			 		 
			 		 //Create Pos and Rot Random
			 		 float posicioX =  areaVisibleMax.originX+Constants.TAMANY_FICHA/2+((int)(Math.random()*10000)%((int)(areaVisibleMax.sizeX-Constants.TAMANY_FICHA)));
			 		 float posicioY =  areaVisibleMax.originY+Constants.TAMANY_FICHA/2+((int)(Math.random()*10000)%((int)(areaVisibleMax.sizeY-Constants.TAMANY_FICHA)));
			 		 // dins starts true and ends true only when the point lies inside the real
			 		 // board rectangle on both axes.
			 		 boolean dins = true;
			 		 if(posicioX<areaReal.originX){dins=false;}
			 		 if(posicioX>areaReal.originX+areaReal.sizeX){dins=false;}
			 		 if(posicioY<areaReal.originY){dins=false;}
			 		 if(posicioY>areaReal.originY+areaReal.sizeY){dins=false;}
			 		 // Since && binds tighter than ||, a position is drawn again while it is
			 		 // inside the real board, or while it is in the left sixth and beyond 90
			 		 // percent of the height; this keeps start positions off the board and out of
			 		 // that corner.
			 		 while((posicioX < (areaVisibleMax.sizeX/6)+areaVisibleMax.originX)&&
			 				(posicioY > (areaVisibleMax.sizeY*0.9)+areaVisibleMax.originY) || dins){
			 			
					 			posicioX =  areaVisibleMax.originX+Constants.TAMANY_FICHA/2+((int)(Math.random()*10000)%((int)(areaVisibleMax.sizeX-Constants.TAMANY_FICHA)));
			 		 			posicioY =  areaVisibleMax.originY+Constants.TAMANY_FICHA/2+((int)(Math.random()*10000)%((int)(areaVisibleMax.sizeY-Constants.TAMANY_FICHA)));
			 		 			
					 			dins = true;
						 		 if(posicioX<areaReal.originX){dins=false;}
						 		 if(posicioX>areaReal.originX+areaReal.sizeX){dins=false;}
						 		 if(posicioY<areaReal.originY){dins=false;}
						 		 if(posicioY>areaReal.originY+areaReal.sizeY){dins=false;}
			 			 }
			 		  // Start rotation is 0, 90 or 180 degrees, because the remainder modulo 3 is
			 		  // 0, 1 or 2.
			 		  float r =  (((int)(Math.random()*1000))%3)*90;
			 		 
			 		//Finally, we add the new Ficha created to the Grup
			 		grup.addFicha(new Ficha(posicioX,posicioY,c,j,i,r,allFloatVertexFiches,allByteVertexFiches
			 				,numeroFichesX,true));
			 		grupsFiches.addElement(grup);
		    	}
		    }
		}
		
	    ((Buffer) floatVertexBuffer).clear();
	    floatVertexBuffer.put(allFloatVertexFiches);
	    ((Buffer) floatVertexBuffer).flip();
	    ((Buffer) byteVertexBuffer).clear();
	    byteVertexBuffer.put(allByteVertexFiches);
	    ((Buffer) byteVertexBuffer).flip();
		floatBufferUpadted = true;
		byteBufferUpadted = true;
	}
	public void draw(ShaderFichesParams params) {
		
	    // Copies only when something changed since the last frame, since Ficha updates go into the
	    // arrays and not into the buffers.
	    if(floatBufferUpadted){
		    ((Buffer) floatVertexBuffer).clear();
		    floatVertexBuffer.put(allFloatVertexFiches);
		    ((Buffer) floatVertexBuffer).flip();
	    }
	    if(byteBufferUpadted){
		    ((Buffer) byteVertexBuffer).clear();
		    byteVertexBuffer.put(allByteVertexFiches);
		    ((Buffer) byteVertexBuffer).flip();
	    }

		GameClass.getInstance().textureManager.setActiveTexture(GLES20.GL_TEXTURE1);
		GameClass.getInstance().textureManager.bindTexture(GameClass.getInstance().texturePuzzle.idTexture);
		GLES20.glUniform1i(params.sampler1,1);
		GameClass.getInstance().textureManager.setActiveTexture(GLES20.GL_TEXTURE2);
		GameClass.getInstance().textureManager.bindTexture(GameClass.getInstance().texturePieces.idTexture);
		GLES20.glUniform1i(params.sampler2, 2);
		
		// The highlight colour fades linearly; with half of DURACIO_JOIN left each channel is 0.2.
		// byteBufferUpadted is set again so that join bytes keep being re-uploaded during the
		// fade.
		if(tempsJoining!=0){
			GLES20.glUniform4f(params.color, ((tempsJoining)/Constants.DURACIO_JOIN)*0.4f, ((tempsJoining)/Constants.DURACIO_JOIN)*0.4f, ((tempsJoining)/Constants.DURACIO_JOIN)*0.4f, 1);
			tempsJoining--;
			byteBufferUpadted = true;
		}else{
			for (int i=0; i<grupsFiches.size();i++){
				grupsFiches.elementAt(i).removeJoin();
			}
			GLES20.glUniform4f(params.color, 0, 0, 0, 0);
		}

	      // Pass in the position information
	    ((Buffer) floatVertexBuffer).position(0);
	    // Stride 32 bytes is 8 floats; the positions 3, 4 and 6 below are float indices into each
	    // vertex.
	    GLES20.glVertexAttribPointer(params.position, 3, GLES20.GL_FLOAT, false,32, floatVertexBuffer);

	    // Pass in the rotation information
	    ((Buffer) floatVertexBuffer).position(3);
	    GLES20.glVertexAttribPointer(params.rotation, 1, GLES20.GL_FLOAT, false,32, floatVertexBuffer);
	    
	    // Pass in the texture coordinate image information
	    ((Buffer) floatVertexBuffer).position(4);
	    GLES20.glVertexAttribPointer(params.texCoordsImage, 2, GLES20.GL_FLOAT, false,32, floatVertexBuffer);

	    // Pass in the texture coordinate mask information
	    ((Buffer) floatVertexBuffer).position(6);
	    GLES20.glVertexAttribPointer(params.texCoordsMask, 2, GLES20.GL_FLOAT, false,32, floatVertexBuffer);
	    
	    // Pass in the position Vertex information
	    ((Buffer) byteVertexBuffer).position(0);
	    GLES20.glVertexAttribPointer(params.vertexPosition, 2, GLES20.GL_BYTE, false,4, byteVertexBuffer);
	    
	    // Pass in the if it have to join information
	    ((Buffer) byteVertexBuffer).position(2);
	    GLES20.glVertexAttribPointer(params.join, 1, GLES20.GL_UNSIGNED_BYTE, false,4, byteVertexBuffer);
	    

	      // Draw the  Piece of the Puzzle
	      GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, (numeroFichesX*numeroFichesY)*4*3);
	      
	      floatBufferUpadted = false;
	      byteBufferUpadted = false;
	}

	/**
	 * Called once per frame; while rotating, rotar advances the top group and returns false when
	 * the turn is complete.
	 */
	public void moure() {
		if(rotant){//Si s'està rotant:
			GrupFiches gr = grupsFiches.lastElement();
			rotant = gr.rotar();
			floatBufferUpadted = true;
			if(!rotant){ //si acaba de parar de rotar...
				//comprovem si encaixa en un altre grup automàticament
				int trobat = -1;
				// The bound size()-1 leaves out the last group, which is the one being tested.
				for (int i=0;trobat==-1&&i<(grupsFiches.size()-1);i++){
					if(grupsFiches.lastElement().encaixar(grupsFiches.elementAt(i))){
						trobat = i;
						tempsJoining = Constants.DURACIO_JOIN;
					}
				}
				if(trobat!=-1){
					byteBufferUpadted = true;
					// After a join the matched group leaves the list; a count of one means that
					// all pieces are connected.
					grupsFiches.removeElementAt(trobat);
					if(grupsFiches.size()==1){
						GameClass.getInstance().mainGame.finishPuzzle();
					}
				}
			}
		}
	}
	
	public void moureAnimacioInicial() {
		for (int i=0; i<grupsFiches.size();i++)
			grupsFiches.elementAt(i).moureAnimacioInicial();
		floatBufferUpadted = true;

	}

	public void finishAnimacioInicial() {
		for (int i=0; i<grupsFiches.size();i++)
			grupsFiches.elementAt(i).finishAnimacioInicial();
		floatBufferUpadted = true;
	}
	
	/**
	 * Always returns true while a rotation runs, so the gesture counts as handled; otherwise false
	 * only when no group lies under the point.
	 */
	public boolean doubleTap(float pointX, float pointY) {
		if(rotant)
		{
			return true;
		}
		else
		{
			int seleccionat = -1;
			//Comprovem en quin trosset estem fiquetjats:
			for (int i=grupsFiches.size()-1;seleccionat==-1&&i>=0;i--){
				if(grupsFiches.elementAt(i).over(pointX, pointY))
					seleccionat = i;
			}
			if(seleccionat!=-1){
				// Moves the hit group to the end so that it renders on top and moure rotates it.
				grupsFiches.addElement(grupsFiches.elementAt(seleccionat));
				grupsFiches.removeElementAt(seleccionat);
				GrupFiches gr = grupsFiches.lastElement();
				gr.iniciarRotacio();
				rotant=true;
				
				floatBufferUpadted = true;
				
			}else
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns 0 when busy rotating or dragging, 1 when a group is picked up and 2 when the touch
	 * hits no group.
	 */
	public int touchesBegan(float posX, float posY) {
		if(rotant || moventse){
			return 0;
		}else{
			int seleccionat = -1;
			//Comprovem en quin trosset estem fiquetjats:
			for (int i=grupsFiches.size()-1;seleccionat==-1&&i>=0;i--){
				if(grupsFiches.elementAt(i).over(posX, posY))
					seleccionat = i;
			}
			if(seleccionat!=-1){
				grupsFiches.addElement(grupsFiches.elementAt(seleccionat));
				grupsFiches.removeElementAt(seleccionat);
				
				moventse = true;
				
				// Z values are reassigned from the new order so that the picked group gets the
				// largest depth offset.
				updateZIndex();

				floatBufferUpadted = true;
				
				return 1;
			}else
			{
				return 2;
			}
		}
	}

	public void touchesMoved(float pointX, float pointY) {
		if(!rotant){ //si no està rotant...
			if(moventse){ //si està movent-se... movem el last element ( el +ds afectat)
				GrupFiches gr = grupsFiches.lastElement();
				gr.moure(pointX, pointY);
				moventse = true;
				
				floatBufferUpadted = true;
			}
		}	
	}

	/**
	 * Returns whether the dragged group joined another one; snap also aligns every group through
	 * encaixarPosicio.
	 */
	public boolean touchesEnded(float pointX, float pointY, boolean snap) {
		boolean retorn = false;
		boolean encaixat = false; //si ha encaixat o no...
		if(moventse){ //si estava anant-se movent
			//Miram si ha quedat en algun lloc que pot quedar ¨ok¨
			int trobat = -1;
			for (int i=0;trobat==-1&&i<(grupsFiches.size()-1);i++){
				if(grupsFiches.lastElement().encaixar(grupsFiches.elementAt(i)))
					trobat = i;
			}//trobat val -1 si no s'ha trobat un encaix, o <n> si s'ha trobat i s'ha encaixat amb element <n>
			if(trobat!=-1){ //si s'ha trobat...
				encaixat = true;
				grupsFiches.removeElementAt(trobat);
				tempsJoining = Constants.DURACIO_JOIN;
				updateZIndex();

				floatBufferUpadted = true;
				byteBufferUpadted = true;
				
				if(grupsFiches.size()==1){
					GameClass.getInstance().mainGame.finishPuzzle();
				}else{
					// Calls itself again with moventse still true, so that the enlarged top group
					// keeps trying further joins until none matches. The inner call then recentres
					// it and clears moventse.
					touchesEnded(pointX, pointY, snap);
				}
			}else{
				// No join: the group is handed to moureAlCentre.
				grupsFiches.lastElement().moureAlCentre();
			}
			retorn = true;
			if(snap)
				for (int i=0;i<grupsFiches.size();i++){
					grupsFiches.elementAt(i).encaixarPosicio();
				}
		}
		if(retorn)
			moventse = false;
		
		return encaixat;
	}
	
	public void resoldre() {
		for (int i=0;i<grupsFiches.size();i++){
			grupsFiches.elementAt(i).resoldre();
		}
	}
	
	//Save Game fins el millor estat assolit...
	public void save(Context context) {
		// Saves only after the puzzle is set up (the grid is not 0) and once game time has passed
		// the intro and animation durations.
		if(numeroFichesX!=0 && GameClass.getInstance().mainGame.time>=Constants.DURACIO_MOSTRA+Constants.DURACIO_ANIMACIO){
			StringBuffer str = new StringBuffer();
			str.append("<puzzle>\n");

			for (int i=0;i<grupsFiches.size();i++){
				grupsFiches.elementAt(i).save(str);
			}
			
			str.append("</puzzle>\n");
			String baseFolder =  context.getFilesDir().getAbsolutePath(); 
			File file = new File(baseFolder+"/jigsaws/"+actualpuzzleHdr.idPuzzle+".xml"); 

			try {
				FileOutputStream fos = new FileOutputStream(file);
				// getBytes uses the platform default charset, and load reads the file with the
				// parser's default encoding detection.
				fos.write(str.toString().getBytes());
				fos.close();
			} catch (Exception e) {
				// A write failure is only logged; the header fields below are still updated.
				Crashlytics.logException(e);
			}
		
			//posem el tempsActual i la complecio a les cartes de xifres del menu
			float time = GameClass.getInstance().mainGame.time;
			// Integer arithmetic: each join removes one group, so for 24 pieces in 12 groups the
			// result is (24-12)*100/23 = 52, and a single group gives 100.
			float solved = ((((numeroFichesX*numeroFichesY)-grupsFiches.size())*100)/((numeroFichesX*numeroFichesY)-1));

			actualpuzzleHdr.completatActual = (int) solved;
			actualpuzzleHdr.tempsActual = (int) time;
			if(actualpuzzleHdr.completatActual == 100){
				// -1 means no best time recorded yet.
				if(actualpuzzleHdr.millorTemps>time || actualpuzzleHdr.millorTemps==-1){
					actualpuzzleHdr.millorTemps = (int) time;
				}
				actualpuzzleHdr.millorCompletat = 100;
			}else{
				actualpuzzleHdr.completatActual = (int) solved;
				actualpuzzleHdr.tempsActual = (int) time;
			}
			
			str.delete(0, str.length());
		}
	}
	
	private void updateZIndex() {
		//Updatem tota la llista per si hagués canviat des de l'última vegada:
		float z=0.0001f;
		for (int i=0;i<grupsFiches.size();i++){
			z=grupsFiches.elementAt(i).updateZIndexWithZ(z);
		}
	}
	
	/**
	 * Reads tags from the save: grup opens a new group, costats, coordenades, rotacio and posicio
	 * fill a scratch Ficha, and the closing ficha tag builds the real piece into the last group.
	 */
	private void load(String filePath, Context context) {
		XmlPullParser myParser;
		FileInputStream fis = null;
		try {
			myParser = XmlPullParserFactory.newInstance().newPullParser();
			fis = new FileInputStream(context.getFilesDir()+"/jigsaws/"+filePath);
			myParser.setInput(fis, null);
			String[] punts;
			int event = myParser.getEventType();
			// Shared scratch object, so a ficha missing a child tag keeps the value from the
			// previous piece.
			Ficha fichaAux = new Ficha();
			while (event != XmlPullParser.END_DOCUMENT)
			{	
			    String name=myParser.getName();
			    switch (event){
			      case XmlPullParser.START_TAG:
			    	  if(name.equalsIgnoreCase("grup")){
			    		  grupsFiches.addElement(new GrupFiches());
			    	  }else if(name.equalsIgnoreCase("costats")){
			    		  punts = myParser.nextText().split(" ");
			    		  // The four numbers are passed to Costats as indices 0, 3, 2, 1, not in
			    		  // file order.
			    		  fichaAux.costats = new Costats(Integer.parseInt(punts[0]),Integer.parseInt(punts[3]),
			    				  Integer.parseInt(punts[2]),Integer.parseInt(punts[1]));
			    	  }else if(name.equalsIgnoreCase("coordenades")){
			    		  punts = myParser.nextText().split(" ");
			    		  fichaAux.coordenadaX = (short) Integer.parseInt(punts[0]);
			    		  fichaAux.coordenadaY = (short) Integer.parseInt(punts[1]);
			    	  }else if(name.equalsIgnoreCase("rotacio")){
			    		  // Parsed as float and then truncated to short.
			    		  fichaAux.rotacio = (short) Float.parseFloat(myParser.nextText());
			    	  }else if(name.equalsIgnoreCase("posicio")){
			    		  punts = myParser.nextText().split(" ");
			    		  fichaAux.posicioX = Float.parseFloat(punts[0]);
			    		  fichaAux.posicioY = Float.parseFloat(punts[1]);
			    	  }
			       break;
			       case XmlPullParser.END_TAG:
			    	   if(name.equalsIgnoreCase("ficha")){
			    		   // The final false argument differs from the true used in generation;
			    		   // the grid width lets Ficha locate its slot in the shared vertex
			    		   // arrays.
			    		   grupsFiches.lastElement().addFicha(new Ficha(fichaAux.posicioX,fichaAux.posicioY,fichaAux.costats
			    				   ,fichaAux.coordenadaX,fichaAux.coordenadaY
			    				   ,fichaAux.rotacio,allFloatVertexFiches,allByteVertexFiches
					 				   ,numeroFichesX,false));
			    	   }
			       break;
			      }
			        event = myParser.next();
			}
		} catch (Exception e) {
			// Any parse error stops loading and keeps whatever groups were read so far.
			Crashlytics.logException(e);
		}finally{
			try {
				// If opening failed fis is still null; the resulting exception is caught here and
				// only logged.
				fis.close();
			} catch (Exception e) {
				Crashlytics.logException(e);
			}
		}
	}
	
	public void clear() {
		grupsFiches.clear();
		// Zero width makes save a no-op until startPuzzle runs again.
		numeroFichesX=0;
		numeroFichesY=0;
		
		actualpuzzleHdr=null;

	}
}//class Puzzle
