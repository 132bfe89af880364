/*
 * Runs as a worker thread that waits for the editor to finish loading, converts the waveform
 * selection from pixels to seconds and then to frames, and writes that segment to a new file. On
 * scoped storage it writes through a media-store stream; otherwise it writes to a plain file path.
 * In both branches a failed m4a write is retried as wav, and the track is passed to an insertTrack
 * method found by reflection. The activity result then carries the new FileItem under "RET". UI
 * work is posted with runOnUiThread because run() itself is off the UI thread.
 */
package app.recorder.editor;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.tyukla.forel.okun.R;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;
import app.dialog.CustomDialog;
import app.library.items.FileItem;
import app.library.items.MediaManager;
import app.media.audio.MediaStoreFilesKt;
import ringtone.editor.RingtoneEditorActivity;
import app.storage.AppUtils;
import app.util.StringHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

/**
 * Saves the selected part of the editor's sound file off the UI thread, registers the result
 * in the media store and hands it back to the activity as its result.
*/

public class RecordingSaver extends Thread {
        /**
         * Shared with the worker thread: run() reads the activity's selection, waveform and sound
         * file, and writes its result and editor fragment fields.
         */
        public final RingtoneEditorActivity activity;
        /**
         * Used both as the base of the output file name and as the saved item's title.
         */
        public final CharSequence title;
        
        public RecordingSaver(RingtoneEditorActivity editor, CharSequence title) {
            activity = editor;
            this.title = title;
        }
        
        
        @Override
        public void run() {
        
               
                // Polls every 100 ms until loading ends; an interrupt is only printed, so the loop
                // keeps waiting.
                while(activity.isLoading) {
                
                	try {
                		Thread.sleep(100);
                	} catch (InterruptedException e1) {
                		e1.printStackTrace();
                	}
                }
					
                
                activity.soundFile = activity.editorFragment.soundFile; // get sound file from the fragment.
               
                double startTime = activity.mainWaveform.pixelsToSeconds(activity.startSelection.startPixel);
                double endTime = activity.mainWaveform.pixelsToSeconds(activity.startSelection.endPixel);
                // Both ends go through the same pixels-to-seconds-to-frames conversion, so
                // endFrame - startFrame is the segment length in frames that the writers below
                // receive.
                int startFrame = RingtoneEditorActivity.timeToPixel(activity, startTime);
                int endFrame = RingtoneEditorActivity.timeToPixel(activity, endTime);
                // Rounds the selection length to whole seconds, e.g. 12.4 s gives 12 and 12.6 s
                // gives 13; it is later stored in milliseconds as the media duration.
                int duration = (int) (endTime - startTime + 0.5);

                CharSequence output = RingtoneEditorActivity.makeOutputFileName(activity, title, ".m4a");
                				
                // Without an output name nothing is written and no result is set.
                if(output == null) {
                	return;
                }

                // with scoped storage, write the file through the media store
                if(AppUtils.isScopedStorage()) {

					// Splits at the last slash: "/a/b/x.m4a" gives "/a/b" and "x.m4a".
					String outputDirectory = output.toString().substring(0, output.toString().lastIndexOf("/"));
					String fileName = output.toString().substring(output.toString().lastIndexOf("/") + 1);

					// open output stream for the given directory and file name
					android.util.Pair<Uri, OutputStream> outputInfo = MediaStoreFilesKt.openAudioOutput(outputDirectory, fileName, TimeUnit.SECONDS.toMillis(duration), activity.getMimeType(output.toString()), activity.ringtoneType);

					// Set on any exception or OutOfMemoryError during the m4a write; the partly
					// written entry is deleted so the wav retry starts fresh.
					boolean m4aIsFailed = false;

					try {
						activity.soundFile.writeSegmentTo(outputInfo.second, startFrame, endFrame - startFrame);
						// The pending flag is cleared only after the whole segment has been
						// written.
						MediaStoreFilesKt.clearPendingFlag(outputInfo.first);
					}  catch (Exception e) {
						m4aIsFailed = true;
						try { outputInfo.second.close(); } catch(Exception ex) { ex.printStackTrace(); }
						MediaStoreFilesKt.deleteMedia(outputInfo.first);
					} catch (OutOfMemoryError e) {
						System.gc();
						m4aIsFailed = true;
						try { outputInfo.second.close(); } catch(Exception ex) { ex.printStackTrace(); }
						MediaStoreFilesKt.deleteMedia(outputInfo.first);
					} finally {

						try { outputInfo.second.close(); } catch(Exception ex) { ex.printStackTrace(); }
					}

					if(m4aIsFailed) {

						// The wav retry needs a new name with the other extension and a new
						// media-store stream.
						output = RingtoneEditorActivity.makeOutputFileName(activity, title, ".wav");
						if(output == null) {
							return;
						}
						outputDirectory = output.toString().substring(0, output.toString().lastIndexOf("/"));
						fileName = output.toString().substring(output.toString().lastIndexOf("/") + 1);

						// open output stream for the given directory and file name
						outputInfo = MediaStoreFilesKt.openAudioOutput(outputDirectory, fileName, TimeUnit.SECONDS.toMillis(duration), activity.getMimeType(output.toString()), activity.ringtoneType);

						try {
							// The wav writer takes sample positions, so frames are scaled by
							// samples per frame, e.g. frame 100 of 1000 frames over 441000 samples
							// gives 44100.
							activity.soundFile.writeWavSegment(outputInfo.second, (float) startFrame * activity.soundFile.getSampleCount() / activity.soundFile.frameCount, (float) endFrame * activity.soundFile.getSampleCount() / activity.soundFile.frameCount);
							MediaStoreFilesKt.clearPendingFlag(outputInfo.first);
						}  catch (Exception e) {
							try { outputInfo.second.close(); } catch(Exception ex) { ex.printStackTrace(); }
							// A wav failure only triggers a UI update and deletes the entry;
							// execution still falls through to the query below.
							activity.scheduleUiUpdate();
							MediaStoreFilesKt.deleteMedia(outputInfo.first);
						} finally {

							try { outputInfo.second.close(); } catch(Exception ex) { ex.printStackTrace(); }
						}
					}


					// Set before querying, so the caller sees RESULT_OK even if the query finds no
					// row and no "RET" item is attached.
					activity.setResult(Activity.RESULT_OK);
					ContentResolver mCr = AppHolder.instance.getContentResolver();
					Cursor c;
					long newId = -1;

					Uri createdUri = outputInfo.first;

					String[] projection = new String[] {
							MediaStore.Audio.Media._ID,
							MediaStore.Audio.Media.RELATIVE_PATH,
							MediaStore.Audio.Media.VOLUME_NAME,
							MediaStore.Audio.Media.DISPLAY_NAME,
							MediaStore.Audio.Media.TITLE
					};

					// Reads back the row at the written Uri; after a wav retry this is the wav
					// entry, because outputInfo was replaced.
					c = mCr.query(createdUri, projection, null, null, null);

					if( c != null && c.moveToFirst() ) {

						newId = c.getLong(c.getColumnIndex(MediaStore.Audio.Media._ID));
						String volumeName = c.getString(c.getColumnIndex(MediaStore.Audio.Media.VOLUME_NAME));
						String baseColumnPath = c.getString(c.getColumnIndex(MediaStore.Audio.Media.RELATIVE_PATH));
						String displayName = c.getString(c.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
						String title = c.getString(c.getColumnIndex(MediaStore.Audio.Media.TITLE));

						// Turns the volume name into a storage root: the primary external volume
						// maps to "/storage/emulated/0", and any other volume to "/storage/" plus
						// its name.
						volumeName = volumeName.equals(MediaStore.VOLUME_EXTERNAL_PRIMARY) ? "/storage/emulated/0" : StringHelper.concat("/storage/", volumeName);

						// A leading slash is added to the relative path if it lacks one, and the
						// display name goes after it.
						String fullPath = StringHelper.appendAll(new StringBuilder().append(volumeName), baseColumnPath.startsWith("/") ? baseColumnPath : StringHelper.concat("/",baseColumnPath), displayName);

						// The media-store row id becomes the item id here, unlike the legacy
						// branch, which derives the id from the file's modification time and path.
						FileItem item = new FileItem(newId, title, fullPath);
						item.duration = TimeUnit.SECONDS.toMillis(duration);

						// Overwrites the queried media title with the title given to this saver.
						item.title = this.title.toString();

						// Any failure to find, create or call the class is ignored, so saving goes
						// on.
						try {
							// insert the track through a class looked up by name
							Class<?> clazz = Class.forName("app.TrackActions");

							Object cl = clazz.newInstance();

							Method insertMethod = clazz.getDeclaredMethod("insertTrack", FileItem.class);
							insertMethod.invoke(cl, item);
						} catch( Exception e) {}

						// Points the editor fragment at the newly saved entry, both by Uri and by
						// path.
						activity.editorFragment.fileUri = outputInfo.first;
						activity.editorFragment.filePath = output.toString();

						Intent in = new Intent();
						in.putExtra("RET", item);
						activity.setResult(Activity.RESULT_OK, in);
						
						// The UI update runs in every case; save options appear only if the player
						// reports ready.
						activity.runOnUiThread(
								new Runnable() {
									public void run() {
										activity.scheduleUiUpdate();
										if (activity.isPlayerReady())
										{
											activity.showSaveOptions();
										}
									}
								});
					}
					// Closed whether or not a row was found.
					if (c != null) {
						c.close();
					}

				} else {

					// Makes sure a "New Folder" directory exists under the public Music directory
					// before writing; the output path itself comes from makeOutputFileName.
					File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "New Folder");
					// Create the directory if it doesn't exist
					if (!directory.exists()) {
						directory.mkdirs();
					}

					// Same fallback as the scoped branch: any exception or OutOfMemoryError during
					// the m4a write deletes the partial file and triggers a wav retry.
					boolean isFailed = false;

					File outFile = new File(output.toString());
					try {
						float startTime_ = ((float) startFrame * activity.soundFile.getSampleCount() / activity.soundFile.frameCount);
						float endTime_ = ((float) (startFrame + (endFrame - startFrame)) * activity.soundFile.getSampleCount()/ activity.soundFile.frameCount);
						FileOutputStream output__ = new FileOutputStream(outFile);
						try {
							activity.soundFile.writeSegmentTo(output__, startFrame, endFrame - startFrame);
						} finally {
							// Closing in finally releases the stream even when writeSegmentTo
							// throws, so the outer catch can delete the file.
							output__.close();
						}
					} catch (Exception e) {
						isFailed = true;

						// code to delete file if file was being written and error occurs
						if (outFile.exists()) {
							outFile.delete();
						}
					} catch (OutOfMemoryError e) {
						System.gc();
						isFailed = true;

						// code to delete file if file was being written and error occurs
						if (outFile.exists()) {
							outFile.delete();
						}
					}

					if (isFailed) {
						output = RingtoneEditorActivity.makeOutputFileName(activity, title, ".wav");
						
						if(output == null) {
							return;
						}
						
						outFile = new File(output.toString());
						try {
							// The wav retry writes straight to a file from frame positions. On
							// failure the file is deleted, but the code still sets the result and
							// runs the size check below.
							activity.soundFile.writeSegmentFile(outFile, startFrame, endFrame - startFrame);
						} catch (Exception e) {    			
							activity.scheduleUiUpdate();

							// code to delete file if file was being written and error occurs
							if (outFile.exists()) {
								outFile.delete();
							}
						}
					}

					activity.setResult(Activity.RESULT_OK);

					// Create the database record, pointing to the existing file path

					final CharSequence output_ = output;

					// Captures output_ because a local must be effectively final to be used inside
					// the Runnable; the size check and registration run on the UI thread.
					Runnable r = new Runnable() {
						public void run() {
							String path = output_.toString();
							File savedFile = new File(path);
							long length = savedFile.length();
							Uri uri = null;

							// a file this small holds no usable audio
							if (length <= 512L) {
								savedFile.delete();
								CustomDialog dialog = new CustomDialog(activity);
								dialog.setTitle(activity.getLocalizedString(R.string.rrero));
								dialog.setMessage(activity.getLocalizedString(R.string.siamveeog_ae_t_rcag_nrori_lfdls));
								dialog.setPositiveButton(activity.getLocalizedString(R.string.otunt_bko), null);
								dialog.cancelOnTouchOutside = false;
								activity.showDialog(dialog);
							} else {
								String mimeType = activity.getMimeType(path);
								long durationMillis = TimeUnit.SECONDS.toMillis(duration);

								// The record points at the existing file path through the "_data"
								// column and reuses the rounded duration in milliseconds.
								ContentValues values = StringHelper.newContentValues("_data", path);
								values.put("title", title.toString());
								values.put("_size", length);
								values.put("mime_type", mimeType);
								values.put("duration", durationMillis);
								// Each type value from 0 to 3 sets exactly one of the four flags;
								// any other value sets none.
								values.put("is_ringtone", activity.ringtoneType == 3);
								values.put("is_notification", activity.ringtoneType == 2);
								values.put("is_alarm", activity.ringtoneType == 1);
								values.put("is_music", activity.ringtoneType == 0);

								try {
									Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(path);
									// A failed insert is ignored and leaves uri null, which is
									// then stored in the fragment.
									uri = AppHolder.instance.getContentResolver().insert(contentUri, values);
								} catch (Exception e) {}

								long lastModified = savedFile.lastModified();
								FileItem item = new FileItem(MediaManager.getInstance().makeId(lastModified, path), title.toString(), path);
								item.duration = durationMillis;
								item.title = title.toString();

								try {
									// insert the track through a class looked up by name
									Class<?> clazz = Class.forName("app.TrackActions");

									Object cl = clazz.newInstance();

									Method insertMethod = clazz.getDeclaredMethod("insertTrack", FileItem.class);
									insertMethod.invoke(cl, item);
								} catch (Exception e) {}

								activity.editorFragment.fileUri = uri;
								activity.editorFragment.filePath = path;

								Intent in = new Intent();
								in.putExtra("RET", item);
								activity.setResult(Activity.RESULT_OK, in);

								// As in the scoped branch, the UI update always runs and save
								// options are shown only when the player is ready.
								activity.scheduleUiUpdate();
								if (activity.isPlayerReady()) {
									activity.showSaveOptions();
								}
							}
						}
					}; activity.runOnUiThread(r);
				}
        	}
       
    }
