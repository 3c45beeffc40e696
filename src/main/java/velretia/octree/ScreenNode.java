/*
 * A level cell that shows typed text pages on twelve panels. readExternal builds the panels,
 * attaches the cell to the current level, registers a terrain collision box and reads the pages
 * from level/<sourceName>.sas. Until the camera comes close, update blinks the panels like a
 * cursor. After that it advances the current page's TextTyper. onEnter rewinds the pages and
 * panels and hides the text again. The panels exist only after readExternal, so onEnter, finalize
 * and the colour setters must not run before it.
 */
package velretia.octree;

import com.jme.image.Texture;
import com.jme.math.FastMath;
import com.jme.math.Vector3f;
import com.jme.renderer.ColorRGBA;

import app.misc.Localization;
import app.misc.TextRenderer;

import collision.CollisionWorld;

import velretia.GameContext;
import velretia.GameSession;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Calendar;

public final class ScreenNode extends OctreeNode
{
	ScreenPanel[] panels = new ScreenPanel[12];
	/**
	 * Panel spacing, the cell size divided by 12; a size of 48 gives 4.
	 */
	float interval;
	int panelIndex = 0;

	// name of the page source file
	private String sourceName = "welcome";
	private boolean revealed = false;

	private ArrayList pages = new ArrayList();
	/**
	 * -1 means no page; update only acts while the index is inside the page list, so an empty list
	 * keeps the cell idle.
	 */
	int current = -1;
	private float blinkTimer;
	private boolean cursorOn = false;
	private static Vector3f tempVector = new Vector3f();

	public ScreenNode(int pID)
	{
		super(-1, NodeType.NODE_OCTREE_SCREEN);
	}

	@Override
	public final void onEnter()
	{
		// reset all pages
		for (final TextTyper page : (Iterable<TextTyper>) this.pages)
			page.reset();

		this.panelIndex = 0;
		// This is set to 0 even when there are no pages; update's bounds check keeps that
		// harmless.
		current = 0;
		revealed = false;

		for (int i = 0; i < 12; ++i)
			panels[i].reset();
	}

	@Override
	protected final void finalize() throws Throwable
	{
		for (int i = 0; i < 12; ++i)
		{
			this.panels[i].finalize();
			this.panels[i] = null;
		}
		super.finalize();
	}

	@Override
	public final OctreeNode split()
	{
		System.out.println("Warning: It is not allowed to make branches out of screen nodes!");
		return this;
	}

	private void setPanelColor(ColorRGBA pColor)
	{
		for (int i = 0; i < 12; ++i)
		{
			panels[i].box.b( pColor );
		}
	}

	@Override
	public final void update(float pElapsed)
	{
		if( GameSession.paused )
			return;

		if (revealed)
		{
			if (this.current >= 0 && this.current < this.pages.size())
			{
				final TextTyper currentPage = (TextTyper) this.pages.get(this.current);
				currentPage.update(pElapsed);
			}
		}
		else if (this.current >= 0 && this.current < this.pages.size())
		{
			tempVector.a( GameContext.camera.a_4() );
			// Compares a value computed from the camera and cell positions against 4096 times
			// size/16; a size of 32 gives a threshold of 8192.
			if (tempVector.i(getPosition()).b() < 4096.0f * (size / 16))
			{
				revealed = true;
				// light up the panels that have no texture
				for (int i = 0; i < 12; ++i)
				{
					if (this.panels[i].textureState.a_7() == null)
					{
						this.panels[i].box.b( ColorRGBA.a);
					}
				}
				return;
			}

			// show blinking cursor.
			final boolean isBlack = true;
			if (isBlack)
			{
				for (int i=0; i<12; ++i)
				{
					this.panels[i].textureState.a((Texture)null);
				}

				// blinkTimer starts at 0, so the first frame toggles at once. After that
				// ColorRGBA.b shows for 0.1 s and ColorRGBA.a for a random 0.9 to 1.4 s.
				this.blinkTimer -= pElapsed;
				if (this.blinkTimer <= 0.0f)
				{
					if (this.cursorOn)
					{
						setPanelColor(ColorRGBA.a);
						this.blinkTimer = 0.9f + FastMath.a.nextFloat() * 0.5f;
					}
					else
					{
						setPanelColor(ColorRGBA.b);
						this.blinkTimer = 0.1f;
					}
					this.cursorOn = !this.cursorOn;
				}
			}
		}
	}

	@Override
	public final void writeExternal(ObjectOutput pOut) throws IOException
	{
		// The fields after the base data are the source name, then the page index; readExternal
		// reads them in that order.
		super.writeExternal(pOut);
		pOut.writeUTF(this.sourceName);
		pOut.writeInt(this.current);
	}

	@Override
	public final void readExternal(ObjectInput pIn) throws IOException
	{
		// The base fields come first because size and position are needed by the panels and the
		// collision box below. GameContext.currentLevel must already be the level being loaded.
		super.readExternal(pIn);

		// setup panels
		{
			this.interval = this.size / 12;
			for (int i=0; i<12; ++i)
				this.panels[i] = new ScreenPanel(this, i, this);
		}

		a("parent", this);

		a(position);

		GameContext.currentLevel.a(this);

		TextRenderer.initGraphics(256, 42, 22, Color.WHITE, Color.BLACK, false);

		// collision
		this.handle = GameContext.collisionWorld.addObject(position, new Vector3f(size, size, size));
		this.handle.setGroup(CollisionWorld.LAYER_TERRAIN);
		this.handle.setBody(this);

		this.sourceName = pIn.readUTF();
		// An empty name keeps the current page list and leaves the index as it was until the
		// stored value is read.
		if (this.sourceName.length() > 0)
		{
			this.pages.clear();
			this.current = -1;
			try
			{
				final File file = new File("level/" + this.sourceName + ".sas");
				TextTyper page = null;
				final BufferedReader reader = new BufferedReader(new FileReader(file));
				try
				{
					// Each "<NEXT>" line starts a page. TEXT=, DELAY=, STOPANI= and PLAYANI= fill
					// in the latest page; lines before the first "<NEXT>" and unknown lines are
					// ignored.
					while (reader.ready())
					{
						final String line = reader.readLine().trim();
						if (line.startsWith("<NEXT>"))
						{
							page = new TextTyper(this);
							this.pages.add(page);
						}
						else if (line.startsWith("TEXT="))
						{
							if (page != null)
							{
								page.text = line.substring(5);
								final String translated = Localization.translate( page.text );
								// The translation is used only when it is longer than one
								// character; otherwise the raw text stays.
								if( translated != null && translated.length() > 1 )
								{
									page.text = translated;
								}

								// The first "HEAD" is replaced by day.month.year, then hour:minute
								// with two-digit padding, then L and the level index. One is added
								// to the month because Calendar months start at 0.
								Calendar cal = Calendar.getInstance();
								final String date = String.format("%s.%s.%s, %02d:%02d, L%d", cal.get( Calendar.DAY_OF_MONTH ), cal.get( Calendar.MONTH ) + 1, cal.get( Calendar.YEAR ), cal.get( Calendar.HOUR_OF_DAY ), cal.get( Calendar.MINUTE ), GameContext.getLevelIndex());
								page.text = page.text.replaceFirst( "HEAD", date);
							}
						}
						else if (line.startsWith("DELAY="))
						{
							if (page != null)
							{
								// A non-numeric delay throws NumberFormatException. The handler
								// sits outside the loop, so the rest of the file is skipped, but
								// the pages read so far are kept.
								page.delay = Float.valueOf(line.substring(6));
							}
						}
						else if (line.startsWith("STOPANI="))
						{
							if (page != null)
							{
								page.stopAnimation = line.substring(8).trim();
							}
						}
						else if (line.startsWith("PLAYANI="))
						{
							if (page != null)
							{
								page.playAnimation = line.substring(8).trim();
							}
						}
					}
				}
				catch (NumberFormatException pException)
				{
					pException.printStackTrace();
				}
				catch (IOException pException)
				{
					pException.printStackTrace();
				}
				finally
				{
					reader.close();
				}
			}
			catch (FileNotFoundException exception)
			{
				exception.printStackTrace();
			}
			catch (IOException exception)
			{
				exception.printStackTrace();
			}
			if (!pages.isEmpty())
				current = 0;
		}
		// The stored index is read last and replaces the 0 set above whenever pages were loaded.
		this.current = pIn.readInt();
	}
}
